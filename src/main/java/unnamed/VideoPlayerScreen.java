package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Plays a 3GPP video. It plays inside the app through MMAPI when a matching content type is found.
 * Otherwise it hands the URL to the platform.
 */
public final class VideoPlayerScreen extends ContentPanel implements Tickable, PlayerListener {

	private Player player;
	private VideoControl videoControl;
	private String[] protocols;
	private String step = null;
	private String videoUrl;
	private boolean nativeSupported = false;

	private boolean blinkPhase;
	

	public VideoPlayerScreen(MIDlet midlet) {
		super(midlet);
		setPanelNames(new String[] { "video" }, new String[] { "vid" });
		super.rightLabel = Constants.backLabel;
		protocols = Manager.getSupportedProtocols("video/3gpp");
		checkSupport();
	}



	public void showPanel(String panelName, Object previousState, Object args) {
		super.showPanel(panelName, previousState, args);

		// args must be a String URL or null. Screens narrower than 320 px keep the URL; wider ones
		// get "_176" replaced by "_320".
		videoUrl = (String) args;
		if (videoUrl != null) {
			if (GekkoMIDlet.getScreenWidth() < 320)
				return;
			videoUrl = StringUtil.replace(videoUrl, "_176", "_320");
		}
	}

	public void deactivate() {
		super.deactivate();
		// Leaving by any path closes the player; the -7 key branch stops and deallocates it first.
		// A message over the screen comes only before the player opens or after it failed.
		if (player != null)
			player.close();
		player = null;
		GekkoMIDlet.getCanvas().removeTickable(this);
	}

	public void setStateShown() {
		super.setStateShown();
		if (!nativeSupported) {
			
			showMessageWithCallback(
					"The application will open your media player to display the video. Click Ok to proceed.", Constants.OK_LABEL,
					Constants.cancelLabel, new AbortCallback() {

						public void onResult(int code) {
							if (code == 1) {
								System.err.println("Download video from: "
										+ videoUrl);
								try {
									// A true result means the MIDlet must exit before the platform
									// handles the request. False or an exception leaves the screen
									// as it is.
									if (midlet.platformRequest(videoUrl))
										midlet.destroyApp(true);
								} catch (ConnectionNotFoundException e) {
								}
							}
						}
					}, null);
		} else {
			// Opening and realizing block on the network, so they run on their own thread instead
			// of the caller's.
			new Thread() {
				public void run() {
					try {
						System.err.println("Trying to download " + videoUrl);
						// step records the last step that completed, and a failure shows it
						// with the exception. For example, "4 " followed by the exception text
						// means initDisplayMode failed.
						step = "0";
						showMessage("Loading… Be patient. Can take up to 30 seconds.", "", Constants.OK_LABEL);
						
						player = openPlayer(videoUrl);
						step = "1";
						hideMessage();
						player.realize();
						step = "2";
						videoControl =  (VideoControl)player.getControl("VideoControl");
						step = "4";
						videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, GekkoMIDlet.getCanvas());
						step = "5";
						videoControl.setDisplaySize(176, 144);
						step = "6";
						videoControl.setDisplayFullScreen(false);
						step = "7";
						videoControl.setVisible(true);
						step = "8";
						// Centres the video. On a 240x320 screen with a 176x144 display, the
						// location is (32, 88).
						videoControl.setDisplayLocation((GekkoMIDlet.getScreenWidth() - videoControl.getDisplayWidth())/2, (GekkoMIDlet.getScreenHeight() - videoControl.getDisplayHeight())/2);
						step = "9";
						// The screen was left while the player was opening: close it, not start it.
						if (!isActive()) {
							player.close();
							return;
						}
						player.start();
						step = "10";
						
						
						
					} catch (Throwable t) {
						step += " " + t.toString();
						showMessage(step, "", Constants.OK_LABEL);
					}
				}
			}.start();
		}
		setCommands(null);
	}

	private Player openPlayer(String videoUrl) throws Exception {
		// The tickable is registered only while connecting, so the blink ticks during the wait. If
		// opening throws, it stays registered until deactivate removes it.
		GekkoMIDlet.getCanvas().addTickable(this);
		HttpConnection hc = null;
		String url = videoUrl;
		// follow redirects until no Location header is returned
		while (url != null) {
			hc = (HttpConnection) Connector.open(url);
			url = hc.getHeaderField("Location");
		}
		// After the loop, hc is the last connection opened, the one that returned no Location
		// header.
		Player player = Manager.createPlayer(hc.openInputStream(), "video/3gpp");
		player.addPlayerListener(this);
		GekkoMIDlet.getCanvas().removeTickable(this);
		return player;
	}

	public void playerUpdate(Player player, String event, Object data) {
		System.err.println("Event: " + event + ", " + data);
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			// The leftLabel names the action the next -6 press performs.
			super.leftLabel =  "REPLAY";
		} else if (event.equals(PlayerListener.STOPPED)) {
			super.leftLabel =  "PLAY";
		} else if (event.equals(PlayerListener.STARTED)) {
			super.leftLabel =  "PAUSE";
		}
		
	}

	/**
	 * Flips the blink phase and requests a repaint every 700 ms.
	 */
	public long nextUpdateTime() {
		blinkPhase = !blinkPhase;
		midlet.requestRepaint();
		return System.currentTimeMillis() + 700;
	}

	/**
	 * Native playback is chosen if any protocol name, or any content type of that protocol,
	 * contains an entry of RaceData.videoMimeTypes.
	 */
	private void checkSupport() {
		for (int i = 0; i < protocols.length; i++) {
			if (isSupportedType(protocols[i]) || this.nativeSupported) {
				this.nativeSupported = true;
				return;
			}
			String[] types = Manager.getSupportedContentTypes(protocols[i]);
			for (int j = 0; j < types.length; j++) {
				if (isSupportedType(types[j])) {
					this.nativeSupported = true;
					return;
				}
			}
		}
	}

	/**
	 * Matches by substring, not equality.
	 */
	private static boolean isSupportedType(String type) {
		for (int i = 0; i < RaceData.videoMimeTypes.length; i++) {
			if (type.indexOf(RaceData.videoMimeTypes[i]) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * -7 stops, deallocates and closes the player, then goes back. -6 toggles between started and
	 * stopped.
	 */
	public void onKeyPress(int keyCode, int key) {
		switch (key) {
		case -7:
			try {
				player.stop();
				player.deallocate();
				player.close();
			} catch (MediaException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			midlet.goBack();
			break;
		case -6:
			try {
				if (player.getState() == Player.STARTED) {
					player.stop();
				} else {
					player.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			super.onKeyPress(keyCode, key);
		}
	}

	public void onMessageClosed(int type, int key) {
		super.onMessageClosed(type, key);
		if(key == -6 || key == -7){
			midlet.goBack();
		}
	}

}
