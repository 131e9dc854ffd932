/*
 * Shows live commentary messages for one race, whose index arrives as the Integer tag of
 * showPanel. A background thread, started on the first activate, calls requestUpdate while running
 * is set. The news feed answers through onUpdateReceived, onFailure or onNoUpdates, and an update
 * replaces the entries and rebuilds the item list. The key code -6 toggles running. Selecting the
 * Next page item turns running off and makes one request for the following page. requestId holds
 * -1 whenever no request is outstanding.
 */
package unnamed;

import com.veltenia.vodafonemclaren.MIDlet;

public final class CommentaryScreen extends ScrollContainer implements Layoutable {
	private final MIDlet appMidlet;
   /**
    * Index of the selected race.
	 */
	private int selectedRace = -1;
	
	/**
	 * Commentary item list.
	 */
	private ItemList list;
	
	/**
	 * Set from the return value of fetchCommentaries and reset to -1 by each callback through
	 * clearRequest.
	 */
	private int requestId = -1;
	
	/**
	 * Page number sent with each request. Only the Next page selection increments it, and nothing
	 * in this class resets it.
	 */
	private int page;
	
	private Message[] entries = new Message[0]; 
	
	/**
	 * Time of the last received update, passed to the next fetch.
	 */
	private long lastUpdate;
	
	/**
	 * A positive value adds a Next page item to the list.
	 */
	private int hasMorePages;
	
	private Thread refreshThread;
	
	private volatile boolean running;
	
	/**
	 * Replaced by the delay that comes with each update, so the server paces the refresh thread.
	 */
	private volatile int delaySeconds = 10;
	
	private boolean firstRun = true;
	private boolean firstLoad = true;
	
	public CommentaryScreen(MIDlet midlet) {
		super(midlet);
		this.appMidlet = midlet;
		
		this.list = (ItemList) getItem(ItemList.class);

		this.leftLabel = "START"; //$NON-NLS-1$
		this.rightLabel = Constants.backLabel;
		setPanelNames(new String[] {"commentaries"}, new String[] {"com"}); //$NON-NLS-1$ //$NON-NLS-2$
		
		this.padding = 20;
		
		// The loop never ends, so this thread runs for the life of the screen. Each pass fetches
		// only while running is true, then waits delaySeconds before the next pass.
		refreshThread = new Thread() {
			public void run() {
				do {
					if(isRunning(CommentaryScreen.this)) {
						fetchFrom(CommentaryScreen.this);
					}
					// The monitor is the thread object itself, the same one onKeyPress notifies
					// to cut the wait short. A delay of 0 makes wait(0) block until notified or
					// interrupted.
					synchronized(this) {
						try {
							wait(getDelay(CommentaryScreen.this) * 1000);
						} catch (InterruptedException e) {
						}	
					}
				} while(true);
			}

			
		};		
	}

	public void activate() {
		super.activate();
		// A Thread may be started only once, and a second start throws
		// IllegalThreadStateException, so later activations reuse the running thread.
		if(!refreshThread.isAlive())
			refreshThread.start();
			
	}

	public void setStateIdle() {
		super.setStateIdle();
		// Leaving the screen turns periodic fetching off (a message over it does not), and the
		// interrupt ends the current wait early.
		running = false;
		refreshThread.interrupt();
	}


	public void showPanel(String panel, Object fromPanel, Object tag) {
		super.showPanel(panel, fromPanel, tag);
		if(tag != null) {
			this.selectedRace = ((Integer) tag).intValue();
		}
		
		
	}

	public void setStateShown() {
		super.setStateShown();
		this.leftLabel = (running) ? "STOP" : "START"; //$NON-NLS-1$ //$NON-NLS-2$
		rebuildItems();
		layoutItems();
		if (firstRun) {
			showMessage (
					"Live Commentary is available in real time during the Qualifying and Final races each weekend. Between races there are no updates. See Help for information on how to remove network connection prompts", "", Constants.OK_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
			firstRun = false;
		}
		setCommands(null); 

	}
	
	private void rebuildItems() {
		if(entries.length > 0) {
			boolean nextButton = (hasMorePages > 0) ? true : false;
			// There are two items per entry plus an optional Next page item. The loop bumps i
			// twice per pass, so 3 entries with more pages give 7 items: pairs at (0,1), (2,3) and
			// (4,5), with Next page at 6.
			FormItem[] items = new FormItem[entries.length*2 + (nextButton ? 1 : 0)];
			
			for (int i = 0; i < items.length - (nextButton ? 1 : 0); i++) {
				int index = i / 2;

				items[i] = new BoldTitleItem(entries[index], i++);
				items[i] = new MessageLabel(entries[index], i);
				// The message label of each pair starts hidden.
				items[i].visible = false;
			} 
				if(nextButton)
				items[items.length-1] = new MessageLabel("Next page", "nextPage", items.length-1); //$NON-NLS-1$ //$NON-NLS-2$
			list.setItems(items);
			list.enabled = true;
		} else if(requestId == -1) {
			list.setItems(new FormItem[0]);
			list.enabled = false;
		}

		setFocus(list);
	}
	
	
	
	private void requestUpdate() {
		if(firstLoad){
			showMessage( 
					"Loading\u2026 Be patient. Can take up to 30 seconds.", "", Constants.OK_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
			firstLoad = false;
		}
		// selectedRace must already hold a valid index into RaceData.races, set through showPanel.
		// The request carries the last update time, the upper-cased race title, the page and the
		// navigator's transition count.
		requestId = appMidlet.newsFeed.fetchCommentaries(this, lastUpdate, RaceData.races[selectedRace].title.toUpperCase(), page, appMidlet.navigator.transitionCount);
	}
	
	
	private void clearRequest() {
		this.requestId = -1;
	}
	

	public void onUpdateReceived(Message[] entries, int delay, int hasMorePages, int requestId) {
		this.entries = entries;
		this.hasMorePages = hasMorePages;
		this.lastUpdate = System.currentTimeMillis();
		this.delaySeconds = delay;
		clearRequest();
		System.err.println(new StringBuffer().append("delay: ").append(delay).toString()); //$NON-NLS-1$
		// This compares the requestId argument, not the field, with the current transitionCount,
		// the same counter handed to fetchCommentaries. Otherwise the entries are stored but not
		// redrawn.
		if(requestId == appMidlet.navigator.transitionCount) {
			rebuildItems();
			layoutItems();
			appMidlet.requestRepaint();
		}
	}
	
	public void onFailure(String message, int requestId) {
		System.err.println(new StringBuffer().append("Error: ").append(message).toString()); //$NON-NLS-1$
		clearRequest();
		 
		showMessage ("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void onNoUpdates() {
		clearRequest();
	}

	public void onSelect() {

		// isAssignableFrom is true only when the selected item's concrete class is MessageLabel or
		// a supertype of it. Then the action string must be the Next page marker.
		if (focusedItem == list && list.getSelectedItem().getClass().isAssignableFrom(MessageLabel.class) &&
			"nextPage".equals(((MessageLabel) list.getSelectedItem()).action)) { //$NON-NLS-1$
			page++;
			// Paging switches periodic refresh off, so the thread does not fetch again on top of
			// this explicit request.
			running = false;
			this.leftLabel = "START"; //$NON-NLS-1$
			setCommands(null);
			requestUpdate();
		}
		super.onSelect();
	}

	
	public void onKeyPress(int keyCode, int key) {
		if (key == -6) {
			running = !running;

			this.leftLabel = (running) ? "STOP" : "START"; //$NON-NLS-1$ //$NON-NLS-2$
			setCommands(null);
			if (running)
				synchronized(refreshThread) {
					// Waking the thread's wait starts a fetch at once instead of after the rest of
					// the delay.
					refreshThread.notify();
				}
			else
				clearRequest();
			
		} else {
			super.onKeyPress(keyCode, key);
		}
	}

	/**
	 * Static accessors used by the anonymous refresh thread to read and act on this screen's
	 * state.
	 */
	public static boolean isRunning(CommentaryScreen screen) {
		
		return screen.running;
	}

	public static void fetchFrom(CommentaryScreen screen) {
		
		screen.requestUpdate();
	}

	public static int getDelay(CommentaryScreen screen) {
		
		return screen.delaySeconds;
	}
}
