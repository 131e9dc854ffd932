/*
 * Shows live values for one of two drivers as eight label/value rows under a driver image. LEFT
 * picks index 0 ("ham" image, "HAM" data) and RIGHT picks index 1 ("kov", "KOV"). A background
 * thread, started on the first activate, calls requestTelemetry while running is set and then
 * waits for the refresh interval. The soft key toggles running, and key presses notify the thread
 * to poll early. Replies come to onDataReceived, which stores data per driver and takes the
 * reply's delay as the next interval. It rebuilds the rows only for a current request.
 */
package unnamed;

import com.veltenia.vodafonemclaren.MIDlet;

import javax.microedition.lcdui.Canvas;

public final class TelemetryScreen extends ScrollContainer implements ExtendedListener {

	private final ItemList telemetryStore;
	private final ScrollableItem dataSource;
	private MIDlet midlet;
	/**
	 * Latest data per driver. Both are cleared when a reply carries no telemetry, and the rows
	 * then show a blank Telemetry.
	 */
	private Telemetry kovData;
	private Telemetry hamData;

	private int selectedDriver;
	/**
	 * volatile because the poll thread reads running and refreshSeconds while key and data
	 * callbacks write them.
	 */
	private volatile boolean running;
	private volatile int refreshSeconds;
	private Thread pollThread;
	/**
	 * Makes the help message appear only the first time the screen is shown.
	 */
	private boolean showIntro;

	public TelemetryScreen(final MIDlet midlet) {
		super(midlet);
		this.refreshSeconds = 5;
		this.showIntro = true;
		this.midlet = midlet;
		this.dataSource = (ScrollableItem)this.getItem(ScrollableItem.class);
		this.telemetryStore = (ItemList)this.getItem(ItemList.class);
		this.setPanelNames(new String[] { "telemetry" }, new String[] { "t" });
		this.leftLabel = "START";
		this.rightLabel = Constants.backLabel;
		this.itemGap = 0;
		// Polls while running; a notify wakes it before the refresh interval ends.
		this.pollThread = new Thread() {
			public final void run() {
				while (true) {
					if (TelemetryScreen.isRunning(TelemetryScreen.this)) {
						TelemetryScreen.pollOnce(TelemetryScreen.this);
					}
					// Waits on the thread object itself, the same monitor onKeyPress notifies; a
					// refresh of 0 seconds waits until notified.
					synchronized (this) {
						try {
							this.wait(TelemetryScreen.getRefreshSeconds(TelemetryScreen.this) * 1000);
						} catch (InterruptedException ex) {}
					}
				}
			}
		};
	}

	public final void activate() {
		super.activate();
		// A Thread can be started only once, so later activations reuse it; deactivate only clears
		// running, and the thread keeps waiting.
		if (!this.pollThread.isAlive()) {
			this.pollThread.start();
		}
	}

	public final void deactivate() {
		super.deactivate();
		this.running = false;
	}

	public final void setStateShown() {
		super.setStateShown();
		this.leftLabel = (this.running ? "STOP" : "START");
		this.updateDriverImage();
		this.updateTelemetryItems();
		if (this.showIntro) {
			this.showMessage("Telemetry information from the Silverline Racing cars will be shown in real time during the races. Between races there are no updates. Chose car/driver by clicking left and right. See Help for information about how to remove network connection prompts.", "", Constants.OK_LABEL);
			this.showIntro = false;
		}
		this.setCommands(null);
	}

	private void updateDriverImage() {
		this.dataSource.content = this.midlet.images.getImage(this.selectedDriver == 0 ? "ham" : "kov");
	}

	private void updateTelemetryItems() {
		// The scroll offset is saved before the rows are replaced and restored after layoutItems,
		// so a refresh keeps the current position.
		final int scrollOffset = this.scrollY;
		Telemetry telemetry;
		if ((telemetry = (this.selectedDriver == 0 ? this.hamData : this.kovData)) == null) {
			// With no data yet for this driver, the rows show a default Telemetry's values.
			telemetry = new Telemetry();
		}
		this.telemetryStore.setItems(new FormItem[] {
				new SplitPanel(RaceData.telemetryChannels[0], telemetry.engineSpeed + " revs/min", 0),
				new SplitPanel(RaceData.telemetryChannels[1], "" + telemetry.gearNumber, 1),
				new SplitPanel(RaceData.telemetryChannels[2], "" + telemetry.throttlePosition, 2),
				new SplitPanel(RaceData.telemetryChannels[3], "" + telemetry.brakePressure, 3),
				new SplitPanel(RaceData.telemetryChannels[4], "" + telemetry.lateralG, 4),
				new SplitPanel(RaceData.telemetryChannels[5], "" + telemetry.inlineG, 5),
				new SplitPanel(RaceData.telemetryChannels[6], telemetry.lapDistance + " m", 6),
				new SplitPanel(RaceData.telemetryChannels[7], telemetry.carSpeed + " km/h", 7),
		});
		this.telemetryStore.enabled = false;
		this.setFocus(this.telemetryStore);
		this.layoutItems();
		this.scrollY = scrollOffset;
	}

	private void requestTelemetry() {
		this.midlet.newsFeed.fetchTelemetry(this,
				this.selectedDriver == 0 ? "HAM" : "KOV",
						this.midlet.navigator.transitionCount);
	}

	public final void onDataReceived(final Telemetry telemetry, final int delaySeconds, final int requestId) {
		// A delay of 0 makes the poll thread wait until a key press notifies it.
		this.refreshSeconds = delaySeconds;
		if (telemetry == null) {
			this.kovData = null;
			this.hamData = null;
		} else if ("KOV".equals(telemetry.driver)) {
			this.kovData = telemetry;
		} else {
			this.hamData = telemetry;
		}
		// Rows are rebuilt only when requestId matches the value now in navigator.transitionCount, which
		// each request also sends; other replies just store data.
		if (requestId == this.midlet.navigator.transitionCount) {
			this.updateTelemetryItems();
			this.midlet.requestRepaint();
		}
	}

	public final void onFailure(final String message, final int requestId) {
		System.err.println(new StringBuffer("Error: ").append(message).toString());
	}

	public final void onKeyPress(final int keyCode, final int key) {
		// Key -6 toggles polling. Turning it on wakes the thread at once instead of after the
		// interval, and the label flips to match. This key is not passed on to the container.
		if (key == -6) {
			this.running = !this.running;
			if (this.running) {
				synchronized (this.pollThread) {
					this.pollThread.notify();
				}
			}
			this.leftLabel = (this.running ? "STOP" : "START");
			this.setCommands(null);
			return;
		} else if (key == Canvas.LEFT || key == Canvas.RIGHT) {
			final int previousDriver = this.selectedDriver;
			switch (key) {
			default: {
				break;
			}
			case Canvas.LEFT: {
				this.selectedDriver = 0;
				break;
			}
			case Canvas.RIGHT: {
				this.selectedDriver = 1;
				break;
			}
			}
			// Switching driver wakes the thread to fetch the new driver's data, and the rows are
			// redrawn now from whatever is stored for that driver.
			if (previousDriver != this.selectedDriver) {
				synchronized (this.pollThread) {
					this.pollThread.notify();
				}
				this.updateDriverImage();
				this.updateTelemetryItems();
			}
		}
		// Other keys, and LEFT or RIGHT after they are handled, go on to the container.
		super.onKeyPress(keyCode, key);
	}

	/**
	 * Static accessors used by the anonymous poll thread.
	 */
	public static boolean isRunning(final TelemetryScreen telemetryScreen) {
		return telemetryScreen.running;
	}

	public static void pollOnce(final TelemetryScreen telemetryScreen) {
		telemetryScreen.requestTelemetry();
	}

	public static int getRefreshSeconds(final TelemetryScreen telemetryScreen) {
		return telemetryScreen.refreshSeconds;
	}
}
