package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

/**
 * Lists news items for the current panel and, once an item is chosen, shows it as an article with
 * an optional image and video button. Each panel has its own item array; teamNews and any
 * unmatched panel share otherItems.
 */
public final class NewsScreen extends ScrollContainer implements ListListener, ImageListener, ValueListener, Tickable {
    private final MIDlet midlet4;
    private final ItemList itemList;
    private final HeaderBar titleBar;
    private final LoadingImage videoPanel;
    private final HighlightItem videoButton;
    private final TextBoxField contentBox;
    private NewsItem[] generalItems = new NewsItem[0];
    private NewsItem[] raceItems = new NewsItem[0];
    private NewsItem[] otherItems = new NewsItem[0];
    public NewsItem[] driverItems = new NewsItem[0];
    public NewsItem[] frontItems = new NewsItem[0];
    /**
     * previousSection and selectedIndex2 come from the extra array given to showPanel: the section
     * index and the chosen item. A selectedIndex2 of -1 means list view.
     */
    private int previousSection = -1;
    private int selectedIndex2 = -1;
    private int previousSelectedIndex = -1;
    /**
     * savedSelection and savedPage hold the list row and scroll offset from the state array; -1
     * and 0 mean nothing was saved.
     */
    private int savedSelection = -1;
    /**
     * Id of the news fetch in progress, or -1 when none; the abort callback cancels only while it
     * is set.
     */
    private int requestId = -1;
    private int pageCount;
    private int tickCount;
    private int currentPage;
    private int pageNumber;
    private int savedPage;
    // Classes resolved by name on first use
    public static Class xClass;
    public static Class agClass;
    public static Class cyClass;
    public static Class bhClass;
    public static Class dwClass;
    public static Class cvClass;

    public NewsScreen(MIDlet midlet, ImageCache images) {
        super(midlet);
        midlet4 = midlet;
        // Each class is looked up once and cached in its static field; a missing class surfaces as
        // NoClassDefFoundError.
        getItem(xClass == null ? (xClass = loadClass("unnamed.NextRacePanel")) : xClass);
        titleBar = (HeaderBar) getItemWithStyle(agClass == null ? (agClass = loadClass("unnamed.HeaderBar")) : agClass, midlet.focusStyle);
        videoPanel = (LoadingImage) getItem(cyClass == null ? (cyClass = loadClass("unnamed.LoadingImage")) : cyClass);
        videoButton = (HighlightItem) getItemWithStyle(bhClass == null ? (bhClass = loadClass("unnamed.HighlightItem")) : bhClass, midlet.menuStyle);
        itemList = (ItemList) getItemWithStyle(dwClass == null ? (dwClass = loadClass("unnamed.ItemList")) : dwClass, midlet.frameStyle);
        contentBox = (TextBoxField) getItemWithStyle(cvClass == null ? (cvClass = loadClass("unnamed.SolidBar")) : cvClass, midlet.accentStyle);
        setPanelNames(new String[]{
                     "generalNews", "raceNews", "driverNews", "teamNews", "frontNews"
                 }, new String[]{
                     "n", "rn", "dn", "tn", "fn"
                 });
        itemGap = 0;
        videoButton.setItems(images.getImage("videobutton_gray"), images.getImage("videobutton_red"));
        this.hint = Constants.backLabel;
    }

    /**
     * data is the {selection, scroll} pair produced by restoreState; extra is {section, item
     * index}. The old section is kept first so setStateShown can tell the section changed and
     * refetch.
     */
    public final void showPanel(String name, Object data, Object extra) {
        super.showPanel(name, data, extra);
        previousSelectedIndex = previousSection;
        if (data != null) {
            savedSelection = ((int[]) (int[]) data)[0];
            savedPage = ((int[]) (int[]) data)[1];
        } else {
            savedPage = 0;
            savedSelection = -1;
        }
        if (extra == null) {
            previousSection = -1;
            selectedIndex2 = -1;
        } else {
            previousSection = ((int[]) (int[]) extra)[0];
            selectedIndex2 = ((int[]) (int[]) extra)[1];
        }
    }

    /**
     * Same layout as the data array read by showPanel: list row, then scroll offset.
     */
    public final Object restoreState() {
        return new int[]{savedSelection, scrollOffset2};
    }

    public final void setStateShown() {
        super.setStateShown();
        ((Widget) titleBar).enabled = false;
        // The image area spans the screen width less five margins, and a third of the screen
        // height.
        videoPanel.baseWidth = GekkoMIDlet.getScreenWidth() - GekkoMIDlet.getMargin() * 5;
        videoPanel.baseHeight = GekkoMIDlet.getScreenHeight() / 3;
        videoPanel.enabled = false;
        videoButton.setVisible(false);
        ((Widget) contentBox).enabled = true;
        ((Widget) contentBox).topPadding = GekkoMIDlet.getMargin() * 3 / 2;
        NewsItem[] list = focusPrevious();
        // An item index means article view. Otherwise the list is refetched from its first page
        // only when it is empty or the section differs from the last showing.
        if (selectedIndex2 > -1) {
            NewsItem item;
            if ((item = list[selectedIndex2]).hasImage()) {
                TiledImage image;
                if ((image = midlet4.images.getImage(item.imageUrl)) == null) {
                    videoPanel.setImageLoaded(false);
                    // The reply arrives in onImageLoaded and is dropped if the navigator session
                    // has changed by then.
                    midlet4.newsFeed.fetchImage(item.imageUrl, videoPanel.getHeight2(), videoPanel.getHeight(), this, ((GekkoMIDlet) midlet4).navigator.transitionCount);
                } else {
                    videoPanel.setImageLoaded(true);
                    videoPanel.content = image;
                }
                videoPanel.setVisible(true);
                if (item.hasVideo()) {
                    videoButton.setVisible(true);
                    // Video items put the initial focus on the play button.
                    setFocus(videoButton);
                }
            } else {
                videoPanel.setVisible(false);
            }
            ((Widget) contentBox).leftPadding = GekkoMIDlet.getMargin();
        } else if (list.length == 0 || previousSelectedIndex != previousSection) {
            setItems(new NewsItem[0]);
            currentPage = 0;
            pageNumber = 0;
            requestUpdates(false);
        }
        isLastItem();
        setCommands(null);
        layoutItems();
        // The scroll offset from the state array is applied last, after layout.
        scrollOffset2 = savedPage;
    }

    /**
     * Replaces the array backing the current panel, matched by reference. frontItems matches none
     * of the four checks, so nothing is stored for frontNews.
     */
    private void setItems(NewsItem[] items) {
        NewsItem[] current;
        if ((current = focusPrevious()) == generalItems) {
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
     * Maps the current panel to its item array; teamNews and unknown panels fall through to
     * otherItems.
     */
    private NewsItem[] focusPrevious() {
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

    private void isLastItem() {
        NewsItem[] list = focusPrevious();
        if (selectedIndex2 < 0) {
            // A page above zero adds a trailing Next page row whose index is -1.
            boolean flag = currentPage > 0;
            FormItem[] forms = new FormItem[list.length + (flag ? 1 : 0)];
            for (int k = 0; k < list.length; k++) {
                forms[k] = new MessageLabel(list[k], k);
            }
            if (flag) {
                forms[forms.length - 1] = new MessageLabel("Next page", "nextPage", -1);
            }
            videoPanel.setVisible(false);
            ((Widget) titleBar).setVisible(false);
            ((Widget) contentBox).setVisible(false);
            itemList.setVisible(true);
            itemList.enabled = true;
            itemList.setItems(forms);
            // Reselects the last opened row, clamped to the last row. With three items plus Next
            // page and pageCount 10, row 3 (Next page) is chosen. A saved selection then overrides it.
            itemList.selectAndScroll(Math.min(pageCount, forms.length - 1));
            itemList.leftPadding = GekkoMIDlet.getMargin();
            title = "UPDATE";
            setFocus(itemList);
            if (savedSelection > -1) {
                itemList.selectAndScroll(savedSelection);
            }
            return;
        }
        NewsItem item = list[selectedIndex2];
        titleBar.setLabel(item.title.toUpperCase());
        ((Widget) titleBar).setVisible(true);
        ((Widget) titleBar).enabled = true;
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(item.formatDate()).append("<br><br>").append(item.body);
        ((Widget) contentBox).setLabel(buffer.toString());
        ((Widget) contentBox).setVisible(true);
        ((Widget) contentBox).enabled = true;
        itemList.setVisible(false);
        itemList.enabled = false;
        title = "";
        setFocus(titleBar);
    }

    /**
     * Stores the fetched page even when the session has moved on, but redraws only for the current
     * session.
     */
    public final void onItemsChanged(NewsItem[] items, int page, int id) {
        focusNext();
        currentPage = page;
        NewsItem[] current;
        if ((current = focusPrevious()) == generalItems) {
            generalItems = items;
        } else if (current == raceItems) {
            raceItems = items;
        } else if (current == otherItems) {
            otherItems = items;
        } else {
            System.err.println("Should not get here");
        }
        if (((GekkoMIDlet) midlet4).navigator.transitionCount == id) {
            isLastItem();
            layoutItems();
            ((GekkoMIDlet) midlet4).requestRepaint();
        }
    }

    /**
     * Image bytes for the open article; replies from a stale session are ignored. Any failure,
     * including a bad index, still relayouts and repaints, and the state is marked done in every
     * non-stale case.
     */
    public final void onImageLoaded(byte[] data, int id) {
        if (((GekkoMIDlet) midlet4).navigator.transitionCount != id) {
            return;
        }
        NewsItem[] list = focusPrevious();
        try {
            String imageUrl = list[selectedIndex2].imageUrl;
            midlet4.images.putImageBytes(imageUrl, data);
            // A null result means the bytes did not decode.
            if (midlet4.images.getImage(imageUrl) != null) {
                videoPanel.content = midlet4.images.getImage(imageUrl);
                videoPanel.setImageLoaded(true);
                layoutItems();
                ((GekkoMIDlet) midlet4).requestRepaint();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            layoutItems();
            ((GekkoMIDlet) midlet4).requestRepaint();
        }
        setStateDone();
    }

    public final void onRefresh() {
        focusNext();
        showMessage("No updates", "", Constants.OK_LABEL);
    }

    /**
     * Select action. A normal row opens this screen again with {section, row index}. The Next page
     * row bumps the page, resets selection and scroll, and fetches more. The video button opens
     * only a non-empty URL.
     */
    public final void onInit() {
        if (focusedItem == itemList) {
            AbstractWidget selected = (AbstractWidget) itemList.getSelectedItem();
            // Remembers the chosen row so the list reselects it on return.
            pageCount = selected.index2;
            if (!"nextPage".equals(selected.text)) {
                savedSelection = itemList.focusIndex;
                ((GekkoMIDlet) midlet4).navigator.showPanel(currentPanel, new int[]{
                                                   previousSection, selected.index2
                                               });
                return;
            }
            pageNumber++;
            savedSelection = 0;
            scrollOffset2 = 0;
            requestUpdates(false);
        } else if (focusedItem == videoButton) {
            String videoUrl;
            if ((videoUrl = focusPrevious()[selectedIndex2].videoUrl) == null || videoUrl.length() == 0) {
                return;
            }
            focusNext();
            ((GekkoMIDlet) midlet4).navigator.showPanel("video", videoUrl);
        }
    }

    public final void onPointerDrag(int i, int i1) {
        // A value of -6 restarts from page 0 and fetches with the flag set; other values go to the
        // base handling.
        if (i1 == -6) {
            pageNumber = 0;
            requestUpdates(true);
            return;
        }
        super.onPointerDrag(i, i1);
    }

    public final void onFailure(String message, int id) {
        focusNext();
        if (((GekkoMIDlet) midlet4).navigator.transitionCount == id) {
            System.err.println(new StringBuffer().append("Error: ").append(message).toString());
            showMessage("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL);
            // Only generalItems is cleared, whatever panel is showing.
            generalItems = new NewsItem[0];
        }
    }

    public final void onValueChanged(String s, String s1) {
        System.err.println("Should not get here!");
    }

    public final void onSizeChanged(int i, int i1) {
        midlet4.onSizeChanged(i, i1);
    }

    /**
     * Starts the ticker-driven progress message, then builds the request for the current panel.
     * raceNews indexes RaceData.races with previousSection, so that must be a valid race index.
     * driverNews, teamNews and frontNews share one album query.
     */
    private void requestUpdates(boolean z) {
        GekkoMIDlet.getCanvas().addTickable((Tickable) this);
        NewsQuery request;
        if (isPanel("generalNews")) {
            request = new NewsQuery("Genre", "Formula 1", "Gossip", pageNumber);
        } else if (isPanel("raceNews")) {
            request = new NewsQuery("Album", RaceData.races[previousSection].title, null, pageNumber);
        } else {
            request = new NewsQuery("Album", "Vodafone McLaren-Mercedes", null, pageNumber);
        }
        requestId = midlet4.newsFeed.fetchNews(this, request, z, ((GekkoMIDlet) midlet4).navigator.transitionCount);
    }

    /**
     * Ends a fetch. It clears requestId so a late abort cancels nothing, hides the message and
     * stops ticking. Every completion path calls it.
     */
    private void focusNext() {
        synchronized (GekkoMIDlet.getCanvas()) {
            requestId = -1;
            ContentPanel.showMessagePanel();
            GekkoMIDlet.getCanvas().removeTickable(this);
        }
    }

    /**
     * Runs every 500 ms while loading. Even ticks show the text and odd ticks a blank, so the text
     * blinks once a second.
     */
    public final long nextUpdateTime() {
        tickCount++;
        String message;
        ContentPanel.showMessageWithCallback(message = tickCount % 2 == 0 ? "Loading\u2026 Be patient. Can take up to 30 seconds." : " ", "", Constants.cancelLabel, new AbortCallback() {
            private final NewsScreen outer;

            {
                outer = NewsScreen.this;
            }

            public final void onResult(int i) {
                // Only abort code 2 cancels, and only while a fetch is pending.
                if (i == 2 && NewsScreen.getRequestId(outer) > -1) {
                    NewsScreen.getMidlet(outer).newsFeed.clearSlot(NewsScreen.getRequestId(outer));
                    NewsScreen.cancelRequest(outer);
                    System.err.println("Aborted update");
                }
            }
        }, null);
        return System.currentTimeMillis() + 500L;
    }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static access for the anonymous abort callback.
     */
    public static int getRequestId(NewsScreen screen) {
        return screen.requestId;
    }

    public static MIDlet getMidlet(NewsScreen screen) {
        return screen.midlet4;
    }

    public static void cancelRequest(NewsScreen screen) {
        screen.focusNext();
    }
}
