/*
 * Shows qualifying or race results for one race, or the championship standings with drivers and
 * teams tabs, using three panel names that share this one instance. showPanel decides whether to
 * fetch. requestData starts the fetch and registers the panel as a tickable, and while the fetch
 * runs, nextUpdateTime reposts a blinking loading message with a cancel button every 500 ms. The
 * fetch callbacks store the data and stop the loading message and tickable, and they rebuild the
 * rows only when their session equals the navigator's current transition count. setStateShown
 * rebuilds the rows from whatever data is already stored.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import javax.microedition.lcdui.Canvas;

public final class ResultsPanel extends ScrollContainer implements Renderable, Viewable, Tickable, ValueListener {
    private final TabBar filterPanel;
    private final ItemList resultsList;
    /**
     * Results for the selected race, shared by the qualifying and race panels.
     */
    private LapTime[] results;
    private StandingsEntry[] teamResults;
    private StandingsEntry[] driverResults;
    private final MIDlet app;
    /**
     * Index into RaceData.races, or -1 when showPanel is given no race.
     */
    private int selectedRace;
    /**
     * Counts loading ticks; its parity picks the blinking message text.
     */
    private int loadTicks;
    /**
     * Slot of the request in flight, or -1 when there is none. The cancel callback only acts while
     * it is above -1.
     */
    private int requestId = -1;
    /**
     * 0 shows drivers and 1 shows teams. The value is kept across reshows of the championship
     * panel.
     */
    private int tabIndex = 0;
    /**
     * Set when the panel or the race changes. While it is set, showResults empties the list
     * instead of showing the stored rows.
     */
    public boolean needsRefresh;
    private boolean showNotice = true;

    public ResultsPanel(MIDlet midlet) {
        super(midlet);
        this.app = midlet;
        this.filterPanel = (TabBar)this.getItemWithStyle(TabBar.class, this.app.hintStyle);
        this.resultsList = (ItemList)this.getItem(ItemList.class);
        this.setPanelNames(new String[] { "qualifyingResults", "raceResults", "championshipResults" }, new String[] { "p", "r", "c" });
        super.padding = GekkoMIDlet.getSpacing();
        super.itemGap = 0;
        this.rightLabel = Constants.backLabel;
    }

    public final void showPanel(final String panelName, final Object data, final Object selectedRace) {
        // Computed before super.showPanel records the new name; computed afterwards, the name
        // would always read as unchanged.
        final int panelChanged = panelName.equals(super.currentPanel) ? 0 : 1;
        super.showPanel(panelName, data, selectedRace);
        final int previousRace = this.selectedRace;
        this.selectedRace = ((selectedRace == null) ? -1 : ((Integer)selectedRace).intValue());
        // Example: moving from raceResults for race 3 to qualifyingResults for race 3 gives
        // panelChanged 1, so needsRefresh is true and a fetch starts.
        this.needsRefresh = (panelChanged != 0 || previousRace != this.selectedRace);
        if (this.isPanel("qualifyingResults") || this.isPanel("raceResults")) {
            // Qualifying and race panels share results, so a new panel or race always
            // refetches.
            if (this.results == null || previousRace != this.selectedRace || panelChanged != 0) {
                this.requestData(false);
            }
            return;
        }
        // Standings are fetched only while one of the two lists is missing, so reshowing the panel
        // after a tab switch reuses the loaded data.
        if (this.isPanel("championshipResults") && (this.driverResults == null || this.teamResults == null)) {
            this.requestData(false);
        }
    }

    public final void activate() {
        super.activate();
        // Each activation starts scrolled to the top.
        super.scrollY = 0;
    }

    public final void setStateShown() {
        super.setStateShown();
        this.rightLabel = Constants.backLabel;
        // The championship panel gets an UPDATE left label and the standings rows. The other two
        // panels hide the tabs and show the results rows.
        if (this.isPanel("championshipResults")) {
            super.leftLabel = "UPDATE";
            this.showStandings();
        }
        else {
            this.filterPanel.setVisible(false);
            this.showResults();
        }
        this.layoutItems();
        // A null array keeps the stored command group and adds the canvas commands again when this
        // panel is the root.
        this.setCommands(null);
        this.setFocus(this.resultsList);
    }

    /**
     * Builds the standings rows for the selected tab. Row 0 is the column header and entry i goes
     * to row i + 1. An empty tab gives only the header row.
     */
    private void showStandings() {
        FormItem[] rows;
        // The tabs and the header row appear only once both lists are loaded. Otherwise the tabs
        // are hidden and the list is emptied.
        if (this.driverResults != null && this.teamResults != null) {
            this.filterPanel.setVisible(true);
            this.filterPanel.labels = new String[] { "DRIVERS", "TEAMS" };
            this.filterPanel.selectedTab = this.tabIndex;
            // Focus goes back to the first row on each rebuild.
            this.resultsList.focusIndex = 0;
            StandingsEntry[] entries;
            if (this.tabIndex == 0) {
                entries = this.driverResults;
            }
            else {
                entries = this.teamResults;
            }
            if (entries.length == 0) {
                // Holds only the header row, which is filled in below.
                rows = new FormItem[1];
            }
            else {
                rows = new FormItem[entries.length + 1];
                for (int i = 0; i < entries.length; ++i) {
                    rows[i + 1] = new ResultRow(i + 1, entries[i]);
                }
            }
            if (this.tabIndex == 0) {
                rows[0] = new ResultRow(-1, "Pos", "Driver/Team", "Pts.");
            }
            else {
                rows[0] = new ResultRow(-1, "Pos", "Team", "Pts.");
            }
        }
        else {
            this.filterPanel.setVisible(false);
            rows = new FormItem[0];
        }
        this.resultsList.paddingBottom = GekkoMIDlet.getSpacing();
        this.resultsList.setItems(rows);
        this.setFocus(this.resultsList);
    }

    private void showResults() {
        // With nothing loaded, the current rows are left as they are.
        if (this.results == null || this.results.length == 0) {
            return;
        }
        FormItem[] rows;
        // The flag works once: the first call after a panel or race change clears it and empties
        // the list.
        if (this.needsRefresh) {
            this.needsRefresh = false;
            rows = new FormItem[0];
        }
        else if (this.isPanel("championshipResults")) {
            rows = new FormItem[this.results.length];
            for (int i = 0; i < this.results.length; ++i) {
                rows[i] = new ResultRow(this.results[i], i);
            }
        }
        else {
            // Example: 3 results give 5 rows. The header is at 0, the spacer at 1, and results 0
            // to 2 sit at rows 2 to 4, each ResultRow given its row index.
            rows = new FormItem[this.results.length + 2];
            final String heading = RaceData.races[this.selectedRace].title + "<br>" + RaceData.races[this.selectedRace].dates;
            new TextStyle(ScrollContainer.defaultMetrics);
            TextStyle headerStyle;
            (headerStyle = new TextStyle(ScrollContainer.defaultMetrics)).setBackgroundColors(0, 0);
            headerStyle.setBorderColors(0, 0);
            headerStyle.setStyles(-1, 0, -16777216, 0);
            // The first two rows hold the race header and a spacer row
            final HeaderRow header = new HeaderRow(this.app.images.getImage(RaceData.races[this.selectedRace].flagImage), heading);
            header.style = this.app.focusStyle;
            int k = 0;
            rows[k++] = header;
            rows[k++] = new ResultRow();
            for (; k < this.results.length + 2; ++k) {
                rows[k] = new ResultRow(this.results[k - 2], k);
            }
        }
        this.resultsList.setItems(rows);
        this.setFocus(this.resultsList);
    }

    public final void onResultsLoaded(final LapTime[] results, final int session) {
        // Cleared first so that showResults builds rows instead of the empty list.
        this.needsRefresh = false;
        this.results = results;
        this.stopLoading();
        // A reply that belongs to an earlier transition is stored but not shown.
        if (session == this.app.navigator.transitionCount) {
            // An empty result shows the connection message, and showResults then leaves the rows
            // untouched.
            if (results.length == 0) {
                this.showMessage("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL);
            }
            // The availability notice appears once per panel instance, once the loading message is gone.
            else if (this.showNotice) {
                this.showMessage("Results from the Qualifying and Final Races will be available within a few hours from the end of the race.", "", Constants.OK_LABEL);
                this.showNotice = false;
            }
            this.showResults();
            this.layoutItems();
            this.app.requestRepaint();
        }
    }

    public final void onChampionshipLoaded(final StandingsEntry[] driverResults, final StandingsEntry[] teamResults, final int session) {
        this.driverResults = driverResults;
        this.teamResults = teamResults;
        this.stopLoading();
        if (session == this.app.navigator.transitionCount) {
            this.showStandings();
            this.layoutItems();
            this.app.requestRepaint();
        }
    }

    /**
     * Only logs the message and stops loading; the rows stay as they were.
     */
    public final void onFailure(final String message, final int session) {
        System.err.println("Error: " + message);
        this.stopLoading();
    }

    private void requestData(final boolean force) {
        // Registered first so that the loading message starts blinking. stopLoading removes it
        // again.
        GekkoMIDlet.getCanvas().addTickable(this);
        if (this.isPanel("championshipResults")) {
            // The current transition count is sent with the request. The load callbacks compare
            // their session argument with that count before showing anything.
            this.requestId = this.app.newsFeed.fetchStandings(this, force, this.app.navigator.transitionCount);
            return;
        }
        String session;
        // Qualifying uses sessionNames[3] and the race panel uses sessionNames[4], each together
        // with the selected race's country name. selectedRace must be a valid index here.
        if (this.isPanel("qualifyingResults")) {
            session = RaceData.sessionNames[3];
        }
        else {
            session = RaceData.sessionNames[4];
        }
        this.requestId = this.app.newsFeed.fetchResults(this, RaceData.races[this.selectedRace].countryName, session, force, this.app.navigator.transitionCount);
    }

    private void stopLoading() {
        // Locked on the canvas so that clearing the request id, closing the message and removing
        // the tickable happen as one step.
        synchronized (GekkoMIDlet.getCanvas()) {
            this.requestId = -1;
            ContentPanel.hideMessage();
            GekkoMIDlet.getCanvas().removeTickable(this);
        }
    }

    public final void onKeyPress(final int type, final int key) {
        if (this.isPanel("championshipResults")) {
            // On the championship panel, Left and Right pick the drivers or teams tab and reshow the
            // panel. Key -6 forces a reload.
            if (key == Canvas.LEFT || key == Canvas.RIGHT) {
                switch (key) {
                    case Canvas.LEFT: {
                        this.tabIndex = 0;
                        break;
                    }
                    case Canvas.RIGHT: {
                        this.tabIndex = 1;
                        break;
                    }
                }
                // The new tabIndex is read by showStandings when the rows are built again.
                this.app.navigator.showPanel("championshipResults");
                this.app.navigator.trimStack(-1);
                return;
            }
            if (key == -6) {
                this.requestData(true);
                return;
            }
        }
        super.onKeyPress(type, key);
    }

    public final long nextUpdateTime() {
        // The first tick makes loadTicks 1, so the blank shows first and the text follows on every
        // even tick.
        ++this.loadTicks;
        // Alternate between the text and a blank so the loading message blinks
        String message;
        if (this.loadTicks % 2 == 0) {
            message = "Loading\u2026 Be patient. Can take up to 30 seconds.";
        }
        else {
            message = " ";
        }
        // Each tick replaces the message panel with a new dialog and a new callback.
        ContentPanel.showMessageWithCallback(message, "", Constants.cancelLabel, new AbortCallback() {
            private final ResultsPanel outer = ResultsPanel.this;

            public final void onResult(final int button) {
                // Button 2, while a request is in flight, frees the feed slot and stops loading.
                if (button == 2 && getRequestId(this.outer) > -1) {
                    getMidlet(this.outer).newsFeed.clearSlot(getRequestId(this.outer));
                    ResultsPanel.cancelRequest(this.outer);
                    System.err.println("Aborted update");
                }
            }
        }, null);
        return System.currentTimeMillis() + 500L;
    }

    public final void onUpdateInfo(final String message, final String downloadUrl) {
        System.err.println("Should not get here!");
    }

    public final void onNewerVersion(final int latestVersion, final int requestId) {
        this.app.onNewerVersion(latestVersion, requestId);
    }

    /**
     * This accessor and the two below give the anonymous callback in nextUpdateTime access to
     * private state.
     */
    public static int getRequestId(final ResultsPanel resultsPanel) {
        return resultsPanel.requestId;
    }

    public static MIDlet getMidlet(final ResultsPanel resultsPanel) {
        return resultsPanel.app;
    }

    public static void cancelRequest(final ResultsPanel resultsPanel) {
        resultsPanel.stopLoading();
    }
}
