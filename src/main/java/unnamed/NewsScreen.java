/*
 * Shows one of five news panels either as a list of headlines or as a single article with an
 * optional image and video button. showPanel records the section and item index from the
 * navigator, and setStateShown then configures the widgets and either starts an image fetch or,
 * when needed, a news fetch through midlet.newsFeed. Replies come back asynchronously through
 * onItemsChanged, onImageLoaded, onNoUpdates and onFailure. Each request carries the navigator's
 * transitionCount, and replies that no longer match it are dropped or not shown. While a request
 * is pending, the screen is registered as a tickable whose progress message offers a cancel that
 * frees the feed slot.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

public final class NewsScreen extends ScrollContainer implements ListListener, ImageListener, ValueListener, Tickable {
    private final MIDlet midlet;
    private final ItemList itemList;
    private final HeaderBar titleBar;
    private final LoadingImage imagePanel;
    private final HighlightItem videoButton;
    private final TextBoxField contentBox;
    /**
     * Each array starts empty, so the first showing of its panel finds length 0 and triggers a
     * fetch.
     */
    private NewsItem[] generalItems = new NewsItem[0];
    private NewsItem[] raceItems = new NewsItem[0];
    private NewsItem[] otherItems = new NewsItem[0];
    public NewsItem[] driverItems = new NewsItem[0];
    public NewsItem[] frontItems = new NewsItem[0];
    /**
     * section and articleIndex come from the extra array given to showPanel: the section
     * index and the chosen item. An articleIndex of -1 means list view.
     */
    private int section = -1;
    private int articleIndex = -1;
    /**
     * The section from before the latest showPanel, compared in setStateShown to detect a section
     * switch.
     */
    private int previousSection = -1;
    /**
     * savedSelection and savedScroll hold the list row and scroll offset from the state array; -1
     * and 0 mean nothing was saved.
     */
    private int savedSelection = -1;
    /**
     * Id returned by fetchNews for the pending request. stopLoading resets it to -1, and the
     * cancel callback acts only while it is above -1.
     */
    private int requestId = -1;
    /**
     * Row index of the entry last selected in onSelect, used to reselect that row when the list is
     * rebuilt.
     */
    private int lastOpenedRow;
    /**
     * Counts ticks; its parity decides whether the progress message shows text or a blank.
     */
    private int tickCount;
    /**
     * Page reported by the last onItemsChanged. Any value above 0 makes showItems append a Next
     * page row.
     */
    private int currentPage;
    /**
     * Page number sent in the next request. It is reset to 0 on a fresh or forced fetch and
     * incremented by the Next page row.
     */
    private int pageNumber;
    private int savedScroll;

    public NewsScreen(MIDlet midlet, ImageCache images) {
        super(midlet);
        this.midlet = midlet;
        getItem(NextRacePanel.class);
        titleBar = (HeaderBar) getItemWithStyle(HeaderBar.class, midlet.focusStyle);
        imagePanel = (LoadingImage) getItem(LoadingImage.class);
        videoButton = (HighlightItem) getItemWithStyle(HighlightItem.class, midlet.menuStyle);
        itemList = (ItemList) getItemWithStyle(ItemList.class, midlet.frameStyle);
        contentBox = (TextBoxField) getItemWithStyle(SolidBar.class, midlet.accentStyle);
        setPanelNames(new String[]{
                     "generalNews", "raceNews", "driverNews", "teamNews", "frontNews"
                 }, new String[]{
                     "n", "rn", "dn", "tn", "fn"
                 });
        itemGap = 0;
        // Looked up once at construction. An unregistered key gives null images here.
        videoButton.setImages(images.getImage("videobutton_gray"), images.getImage("videobutton_red"));
        this.rightLabel = Constants.backLabel;
    }

    /**
     * data is the {selection, scroll} pair produced by getState; extra is {section, item
     * index}. The old section is kept first so setStateShown can tell the section changed and
     * refetch.
     */
    public final void showPanel(String name, Object data, Object extra) {
        super.showPanel(name, data, extra);
        previousSection = section;
        // Expects the int pair built by getState.
        if (data != null) {
            savedSelection = ((int[]) data)[0];
            savedScroll = ((int[]) data)[1];
        } else {
            savedScroll = 0;
            savedSelection = -1;
        }
        if (extra == null) {
            section = -1;
            articleIndex = -1;
        } else {
            section = ((int[]) extra)[0];
            articleIndex = ((int[]) extra)[1];
        }
    }

    public final Object getState() {
        // Pairs the saved selection with the live scroll offset, so returning to this panel
        // restores both through showPanel.
        return new int[]{savedSelection, scrollY};
    }

    public final void setStateShown() {
        super.setStateShown();
        titleBar.enabled = false;
        // Image box width is the screen width less five margins, and its height is a third of the
        // screen. For a 240x320 screen with margin 4, that is 220 by 106.
        imagePanel.baseWidth = GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getMargin() * 5;
        imagePanel.baseHeight = GekkoMIDlet.getScreenHeight() / 3;
        imagePanel.enabled = false;
        videoButton.setVisible(false);
        contentBox.enabled = true;
        contentBox.paddingRight = GekkoMIDlet.getMargin() * 3 / 2;
        NewsItem[] list = currentItems();
        // An item index means article view. Otherwise the list is refetched from its first page
        // only when it is empty or the section differs from the last showing.
        if (articleIndex > -1) {
            NewsItem item;
            // articleIndex must be a valid index into the current panel's array.
            if ((item = list[articleIndex]).hasImage()) {
                TiledImage image;
                // A null result means the image was never cached or its weak reference was
                // reclaimed.
                if ((image = midlet.images.getImage(item.imageUrl)) == null) {
                    imagePanel.setImageLoaded(false);
                    // The reply arrives in onImageLoaded and is dropped if the navigator session
                    // has changed by then.
                    midlet.newsFeed.fetchImage(item.imageUrl, imagePanel.getWidth(), imagePanel.getHeight(), this, midlet.navigator.transitionCount);
                } else {
                    imagePanel.setImageLoaded(true);
                    imagePanel.content = image;
                }
                imagePanel.setVisible(true);
                if (item.hasVideo()) {
                    videoButton.setVisible(true);
                    // Focus goes to the video button only for articles with video. Otherwise
                    // showItems gives focus to the title bar.
                    setFocus(videoButton);
                }
            } else {
                imagePanel.setVisible(false);
            }
            contentBox.paddingBottom = GekkoMIDlet.getMargin();
        } else if (list.length == 0 || previousSection != section) {
            setItems(new NewsItem[0]);
            currentPage = 0;
            pageNumber = 0;
            requestUpdates(false);
        }
        showItems();
        setCommands(null);
        layoutItems();
        // The saved scroll offset is applied last, after the items have been rebuilt and laid out.
        scrollY = savedScroll;
    }

    /**
     * Picks the field to replace by reference identity with the array currentItems returns,
     * checking general, race, other and then driver.
     */
    private void setItems(NewsItem[] items) {
        NewsItem[] current;
        if ((current = currentItems()) == generalItems) {
            generalItems = items;
            return;
        }
        if (current == raceItems) {
            raceItems = items;
            return;
        }
        if (current == otherItems) {
            otherItems = items;
            return;
        }
        if (current == driverItems) {
            driverItems = items;
        }
    }

    /**
     * teamNews and any name not checked here map to otherItems.
     */
    private NewsItem[] currentItems() {
        if (isPanel("generalNews")) {
            return generalItems;
        }
        if (isPanel("raceNews")) {
            return raceItems;
        }
        if (isPanel("driverNews")) {
            return driverItems;
        }
        if (isPanel("frontNews")) {
            return frontItems;
        }
        return otherItems;
    }

    private void showItems() {
        NewsItem[] list = currentItems();
        if (articleIndex < 0) {
            // A trailing Next page row is added when currentPage is above 0. Three items on page 1
            // give four rows.
            boolean hasNextPage = currentPage > 0;
            FormItem[] forms = new FormItem[list.length + (hasNextPage ? 1 : 0)];
            for (int k = 0; k < list.length; k++) {
                forms[k] = new MessageLabel(list[k], k);
            }
            if (hasNextPage) {
                forms[forms.length - 1] = new MessageLabel("Next page", "nextPage", -1);
            }
            imagePanel.setVisible(false);
            titleBar.setVisible(false);
            contentBox.setVisible(false);
            itemList.setVisible(true);
            itemList.enabled = true;
            itemList.setItems(forms);
            // Reselects the last opened row, clamped to the last row. With three items plus Next
            // page and lastOpenedRow 10, row 3 (Next page) is chosen. A saved selection then overrides it.
            itemList.selectAndScroll(Math.min(lastOpenedRow, forms.length - 1));
            itemList.paddingBottom = GekkoMIDlet.getMargin();
            leftLabel = "UPDATE";
            setFocus(itemList);
            // A saved selection, set when an article was opened or Next page was chosen, overrides
            // the reselection above.
            if (savedSelection > -1) {
                itemList.selectAndScroll(savedSelection);
            }
            return;
        }
        // Article view shows the title in upper case and a body of the formatted date, two
        // line-break tags and the article text.
        NewsItem item = list[articleIndex];
        titleBar.setLabel(item.title.toUpperCase());
        titleBar.setVisible(true);
        titleBar.enabled = true;
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(item.formatDate()).append("<br><br>").append(item.body);
        contentBox.setLabel(buffer.toString());
        contentBox.setVisible(true);
        contentBox.enabled = true;
        itemList.setVisible(false);
        itemList.enabled = false;
        // Clears the UPDATE label that list view sets.
        leftLabel = "";
        setFocus(titleBar);
    }

    /**
     * Loading stops and the items are stored whatever the id. The screen is rebuilt and repainted
     * only when the reply belongs to the current navigator transition.
     */
    public final void onItemsChanged(NewsItem[] items, int page, int id) {
        stopLoading();
        currentPage = page;
        NewsItem[] current;
        if ((current = currentItems()) == generalItems) {
            generalItems = items;
        } else if (current == raceItems) {
            raceItems = items;
        } else if (current == otherItems) {
            otherItems = items;
        } else {
            System.err.println("Should not get here");
        }
        if (midlet.navigator.transitionCount == id) {
            showItems();
            layoutItems();
            midlet.requestRepaint();
        }
    }

    /**
     * Replies for an earlier transition are dropped without touching the screen.
     */
    public final void onImageLoaded(byte[] data, int id) {
        if (midlet.navigator.transitionCount != id) {
            return;
        }
        NewsItem[] list = currentItems();
        try {
            String imageUrl = list[articleIndex].imageUrl;
            // Stores the bytes in the shared cache, which decodes them at once and drops the key
            // if they cannot be decoded. getImage then returns null, and the panel stays in its
            // not-loaded state.
            midlet.images.putImageBytes(imageUrl, data);
            if (midlet.images.getImage(imageUrl) != null) {
                imagePanel.content = midlet.images.getImage(imageUrl);
                imagePanel.setImageLoaded(true);
                layoutItems();
                midlet.requestRepaint();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            layoutItems();
            midlet.requestRepaint();
        }
        // Reached whenever the id matched, whether or not the image was shown.
        activate();
    }

    public final void onNoUpdates() {
        stopLoading();
        showMessage("No updates", "", Constants.OK_LABEL);
    }

    public final void onSelect() {
        if (focusedItem == itemList) {
            AbstractWidget selected = (AbstractWidget) itemList.getSelectedItem();
            // Any row other than Next page opens its article: the navigator reshows this panel
            // with {section, row index} as extra, and showPanel reads that back.
            lastOpenedRow = selected.itemIndex;
            if (!"nextPage".equals(selected.action)) {
                savedSelection = itemList.focusIndex;
                midlet.navigator.showPanel(currentPanel, new int[]{
                                                   section, selected.itemIndex
                                               });
                return;
            }
            // Next page asks for the following page and resets selection and scroll to the top. It
            // calls requestUpdates directly because setStateShown refetches only on an empty list
            // or a section change.
            pageNumber++;
            savedSelection = 0;
            scrollY = 0;
            requestUpdates(false);
        } else if (focusedItem == videoButton) {
            String videoUrl;
            // A missing or empty video URL leaves the screen unchanged.
            if ((videoUrl = currentItems()[articleIndex].videoUrl) == null || videoUrl.length() == 0) {
                return;
            }
            // Stops any pending fetch and its progress message before moving to the video panel.
            stopLoading();
            midlet.navigator.showPanel("video", videoUrl);
        }
    }

    public final void onKeyPress(int keyCode, int key) {
        // Key value -6 restarts from page 0 with force set, and every other key goes to the
        // superclass.
        if (key == -6) {
            pageNumber = 0;
            requestUpdates(true);
            return;
        }
        super.onKeyPress(keyCode, key);
    }

    /**
     * Loading always stops. The error message and the reset of generalItems happen only for the
     * current transition, and generalItems is reset whichever panel is showing.
     */
    public final void onFailure(String message, int id) {
        stopLoading();
        if (midlet.navigator.transitionCount == id) {
            System.err.println(new StringBuffer().append("Error: ").append(message).toString());
            showMessage("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL);
            generalItems = new NewsItem[0];
        }
    }

    public final void onUpdateInfo(String message, String downloadUrl) {
        System.err.println("Should not get here!");
    }

    /**
     * Passes the version notice straight on to the midlet.
     */
    public final void onNewerVersion(int latestVersion, int requestId) {
        midlet.onNewerVersion(latestVersion, requestId);
    }

    /**
     * Starts the ticker-driven progress message, then builds the request for the current panel.
     * raceNews indexes RaceData.races with section, so that must be a valid race index.
     * driverNews, teamNews and frontNews share one album query.
     */
    private void requestUpdates(boolean force) {
        GekkoMIDlet.getCanvas().addTickable(this);
        NewsQuery request;
        if (isPanel("generalNews")) {
            request = new NewsQuery("Genre", "Formula 1", "Gossip", pageNumber);
        } else if (isPanel("raceNews")) {
            // For raceNews, section must index a valid entry in RaceData.races.
            request = new NewsQuery("Album", RaceData.races[section].title, null, pageNumber);
        } else {
            request = new NewsQuery("Album", "Vodafone McLaren-Mercedes", null, pageNumber);
        }
        // The transitionCount passed here is the id the reply callbacks later compare against.
        requestId = midlet.newsFeed.fetchNews(this, request, force, midlet.navigator.transitionCount);
    }

    private void stopLoading() {
        // Clearing requestId, hiding the message and removing the tickable happen under the canvas
        // lock, together with respect to other code that synchronizes on the canvas.
        synchronized (GekkoMIDlet.getCanvas()) {
            requestId = -1;
            ContentPanel.hideMessage();
            GekkoMIDlet.getCanvas().removeTickable(this);
        }
    }

    /**
     * Each tick redraws the message with a cancel option, alternating between the loading text on
     * even counts and a blank on odd ones. It returns the time 500 ms from now as the next update
     * time.
     */
    public final long nextUpdateTime() {
        tickCount++;
        ContentPanel.showMessageWithCallback(tickCount % 2 == 0 ? "Loading\u2026 Be patient. Can take up to 30 seconds." : " ", "", Constants.cancelLabel, new AbortCallback() {
            private final NewsScreen outer;

            {
                outer = NewsScreen.this;
            }

            public final void onResult(int result) {
                // On result 2 with a request still pending, frees that request's feed slot and
                // stops loading.
                if (result == 2 && NewsScreen.getRequestId(outer) > -1) {
                    NewsScreen.getMidlet(outer).newsFeed.clearSlot(NewsScreen.getRequestId(outer));
                    NewsScreen.cancelRequest(outer);
                    System.err.println("Aborted update");
                }
            }
        }, null);
        return System.currentTimeMillis() + 500L;
    }

    /**
     * Static accessors let the anonymous callback reach the screen's private state.
     */
    public static int getRequestId(NewsScreen screen) {
        return screen.requestId;
    }

    public static MIDlet getMidlet(NewsScreen screen) {
        return screen.midlet;
    }

    public static void cancelRequest(NewsScreen screen) {
        screen.stopLoading();
    }
}
