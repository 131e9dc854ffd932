package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.veltenia.midlet.GekkoMIDlet;

/**
 * The app's one full-screen canvas and its flags. It paints the current panel between the header
 * and the footer, passes keys and pointer events to it, runs the tick thread and shows the menu
 * overlay.
 */
public final class Flags extends Canvas implements Runnable, CommandListener {
	/** Content bounds of the last paint, read by the widgets. */
	public static int viewTop;
	public static int viewBottom;
	public static int limit;
	public static boolean actionPending;
	public static boolean highlightFocus;
	public static Navigator navigator;
	/** The overlay menu: show(first, second, third, type) opens it. */
	public static Flags menu;
	/** The last menu action recorded by the navigator. */
	public static int action;

	public boolean softKeyQuirk;

	private final GekkoMIDlet midlet;
	private final Vector tickables = new Vector();
	private final Vector dueTimes = new Vector();
	private boolean paused;
	private boolean renderingPaused;
	private int footerHeight = -1;
	private String[] menuLabels;
	private int menuIndex;
	private Command[] commands;

	public Flags(GekkoMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		setCommandListener(this);
		menu = this;
	}

	public static void set(int menuAction) {
		action = menuAction;
	}

	public final void enableWorkaround() {
		softKeyQuirk = true;
	}

	public final void addTickable(Tickable t) {
		synchronized (tickables) {
			if (!tickables.contains(t)) {
				// first due at the next frame, once its caller has finished setting it up
				tickables.addElement(t);
				dueTimes.addElement(new Long(System.currentTimeMillis() + 50));
			}
			tickables.notify();
		}
	}

	public final void removeTickable(Tickable t) {
		synchronized (tickables) {
			int i = tickables.indexOf(t);
			if (i >= 0) {
				tickables.removeElementAt(i);
				dueTimes.removeElementAt(i);
			}
		}
	}

	public final void setPaused(boolean pause) {
		synchronized (tickables) {
			paused = pause;
			tickables.notify();
		}
	}

	/** The tick thread: calls each due Tickable and keeps its next time. */
	public final void run() {
		while (true) {
			Tickable[] due;
			synchronized (tickables) {
				long now = System.currentTimeMillis();
				long next = now + 1000;
				Vector list = new Vector();
				for (int i = 0; i < tickables.size() && !paused; i++) {
					long at = ((Long) dueTimes.elementAt(i)).longValue();
					if (at <= now) {
						list.addElement(tickables.elementAt(i));
					} else if (at < next) {
						next = at;
					}
				}
				if (list.isEmpty()) {
					try {
						tickables.wait(next - now);
					} catch (InterruptedException e) {
					}
					continue;
				}
				due = new Tickable[list.size()];
				list.copyInto(due);
			}
			for (int i = 0; i < due.length; i++) {
				long at;
				try {
					// under the canvas lock, and only while still registered: a panel that ends its
					// loading on another thread removes its ticker and then gets no late tick
					synchronized (this) {
						if (!tickables.contains(due[i])) {
							continue;
						}
						at = due[i].nextUpdateTime();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					at = 0;
				}
				// a time already past is due again, after a short breath
				at = Math.max(at, System.currentTimeMillis() + 10);
				synchronized (tickables) {
					int k = tickables.indexOf(due[i]);
					if (k >= 0) {
						dueTimes.setElementAt(new Long(at), k);
					}
				}
			}
		}
	}

	public final void setPanel(ContentPanel panel) {
		PanelStage.root = panel;
		renderingPaused = false;
	}

	public final void pauseRendering() {
		renderingPaused = true;
	}

	public final void repaintArea(int x, int y, int width, int height) {
		repaint(x, y, width, height);
	}

	protected final void paint(Graphics g) {
		synchronized (this) {
			ContentPanel panel = PanelStage.root;
			if (panel == null) {
				midlet.paintLoading(g);
				return;
			}
			if (renderingPaused) {
				return;
			}
			int width = getWidth();
			int height = getHeight();
			Viewport viewport = new Viewport(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
			if (panel.showChrome) {
				midlet.paintBackground(g, width, height);
				viewTop = midlet.paintTicker(g, panel);
				if (footerHeight < 0) {
					footerHeight = midlet.paintFooter(g, panel.leftLabel, panel.rightLabel);
				}
				viewBottom = height - footerHeight;
				limit = viewBottom - viewTop;
				Painter.pushClip(g, 0, viewTop, width, limit);
				panel.paint(g, viewTop, viewBottom, viewport);
				Painter.popClip(g);
				footerHeight = midlet.paintFooter(g, panel.leftLabel, panel.rightLabel);
			} else {
				// a panel without the chrome paints the whole screen
				viewTop = 0;
				viewBottom = height;
				limit = height;
				panel.paint(g, 0, height, viewport);
			}
			if (menuLabels != null) {
				paintMenu(g, width, height);
			}
		}
	}

	private void paintMenu(Graphics g, int width, int height) {
		Font font = Font.getDefaultFont();
		int row = font.getHeight() + GekkoMIDlet.getSpacing();
		int top = (height - row * menuLabels.length) / 2;
		int left = GekkoMIDlet.getMargin();
		g.setColor(0x000000);
		g.fillRect(left, top, width - 2 * left, row * menuLabels.length);
		g.setFont(font);
		for (int i = 0; i < menuLabels.length; i++) {
			g.setColor(i == menuIndex ? 0xe60000 : 0x000000);
			g.fillRect(left + 1, top + i * row + 1, width - 2 * left - 2, row - 2);
			g.setColor(0xffffff);
			g.drawString(menuLabels[i], width / 2, top + i * row + row / 2 - font.getHeight() / 2,
					Graphics.HCENTER | Graphics.TOP);
		}
		g.setColor(GekkoMIDlet.accentColour);
		g.drawRect(left, top, width - 2 * left - 1, row * menuLabels.length - 1);
	}

	/** Opens the overlay menu with these choices; the type is not used. */
	public final void show(String first, String second, String third, int type) {
		menuLabels = new String[] { first, second, third };
		menuIndex = 0;
		repaint();
	}

	public final boolean hasMenu() {
		return menuLabels != null;
	}

	public final void closeOverlay() {
		menuLabels = null;
		midlet.setPaused(false);
		repaint();
	}

	/** Carries out menu choice 0 (resume), 1 (exit) or 2 (cancel). */
	public final void showScreen(int choice) {
		closeOverlay();
		if (choice == 1) {
			midlet.quit();
		}
	}

	protected final void keyPressed(int keyCode) {
		int key = keyCode;
		if (keyCode != -6 && keyCode != -7 && keyCode != -11) {
			int gameAction = getGameAction(keyCode);
			if (gameAction != 0) {
				key = gameAction;
			}
		}
		if (menuLabels != null) {
			menuKey(key);
			return;
		}
		ContentPanel panel = PanelStage.root;
		if (panel != null && !renderingPaused) {
			try {
				panel.onKeyPress(keyCode, key);
			} catch (Throwable e) {
				// as on a phone, a fault in one key's handling is printed and the keys go on
				e.printStackTrace();
			}
			repaint();
		}
	}

	protected final void keyRepeated(int keyCode) {
		keyPressed(keyCode);
	}

	private void menuKey(int key) {
		if (key == UP) {
			menuIndex = (menuIndex + menuLabels.length - 1) % menuLabels.length;
		} else if (key == DOWN) {
			menuIndex = (menuIndex + 1) % menuLabels.length;
		} else if (key == FIRE || key == -6) {
			navigator.navigateTo(menuIndex);
		} else if (key == -7 || key == -11) {
			navigator.navigateBack(key);
			closeOverlay();
		}
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		ContentPanel panel = PanelStage.root;
		if (panel != null && menuLabels == null) {
			try {
				panel.onPointerPress(x, y);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			repaint();
		}
	}

	protected final void pointerReleased(int x, int y) {
		ContentPanel panel = PanelStage.root;
		if (panel != null && menuLabels == null) {
			try {
				panel.onPointerRelease(x, y);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			repaint();
		}
	}

	protected final void sizeChanged(int w, int h) {
		if (PanelStage.root != null) {
			PanelStage.root.onSizeChanged();
		}
		repaint();
	}

	public final void addCommands() {
		ContentPanel panel = PanelStage.root;
		if (panel != null && panel.hasCommands) {
			commands = panel.getCommands();
			for (int i = 0; i < commands.length; i++) {
				addCommand(commands[i]);
			}
		}
	}

	public final void removeCommands() {
		if (commands != null) {
			for (int i = 0; i < commands.length; i++) {
				removeCommand(commands[i]);
			}
			commands = null;
		}
	}

	/** A command stands for the left soft key's action of the focused item. */
	public final void commandAction(Command c, Displayable d) {
		actionPending = true;
		PanelStage.root.onCommand();
		repaint();
	}
}
