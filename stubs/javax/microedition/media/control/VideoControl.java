package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for MMAPI's VideoControl, which MicroEmulator lacks: only so the in-app video path
 * compiles. MicroEmulator offers no video player, so nothing on this host implements it.
 */
public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	void setVisible(boolean visible);

	void setDisplayLocation(int x, int y);

	int getDisplayWidth();

	int getDisplayHeight();
}
