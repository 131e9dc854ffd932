/*
 * Builds the main menu as a column of headings, five of which open a list beneath them, plus a
 * telemetry heading that opens its own panel directly. Selecting a heading toggles its list and
 * collapses all the others, then rebuilds every list from RaceData and lays the screen out again.
 * Focus and list position round-trip as an Object[] {Widget, Integer}: getState() produces it,
 * showPanel() stores it in savedFocus and savedIndex, and setStateShown() restores it after
 * refilling the headings and lists. The news list reads its headlines from the "frontNews"
 * NewsScreen. When that cache is empty, it fetches them asynchronously and ignores replies whose
 * request id no longer matches the navigator's transitionCount.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

public class MainMenuScreen extends SwitchOverlay implements ValueListener {

 private final MIDlet midlet;
 /**
  * Registered by the constructor as this screen's only panel name, so a new value has effect only
  * if it is assigned before construction.
  */
 public static String initialState = "start";

 public MainMenuScreen(MIDlet midlet, ImageCache imageCache)
 {
  super(imageCache);
  this.midlet = midlet;
  getItem(NextRacePanel.class);

  // The news list uses frameStyle while the other lists use subtitleStyle; telemetry gets a
  // heading but no list.
  newsItem = (SoftKeyButton)getItemWithStyle(SoftKeyButton.class, midlet.titleStyle);
  newsList = (ItemList)getItemWithStyle(ItemList.class, midlet.frameStyle);

  circuitsItem = (SoftKeyButton)getItemWithStyle(SoftKeyButton.class, midlet.titleStyle);
  circuitList = (ItemList)getItemWithStyle(ItemList.class, midlet.subtitleStyle);

  teamItem = (SoftKeyButton)getItemWithStyle(SoftKeyButton.class, midlet.titleStyle);
  teamList = (ItemList)getItemWithStyle(ItemList.class, midlet.subtitleStyle);

  telemetryItem = (SoftKeyButton)getItemWithStyle(SoftKeyButton.class, midlet.titleStyle);

  championshipItem = (SoftKeyButton)getItemWithStyle(SoftKeyButton.class, midlet.titleStyle);
  championshipList = (ItemList)getItemWithStyle(ItemList.class, midlet.subtitleStyle);

  infoItem = (SoftKeyButton)getItemWithStyle(SoftKeyButton.class, midlet.titleStyle);
  infoList = (ItemList)getItemWithStyle(ItemList.class, midlet.subtitleStyle);

  setPanelNames(new String[] {initialState}, new String[] {"m"});
  itemGap = GekkoMIDlet.getSpacing() / 2;
  this.rightLabel = Constants.quitLabel;
  // setStateShown() clears the commands again on every show.
  setCommands(null);
 }

 /**
  * The transition data must be an Object[] holding {Widget, Integer}. Any other shape, including a
  * failed cast, falls back to the getDefaultState() default.
  */
 public final void showPanel(String panel, Object panelTransitionData, Object returnAction)
 {
  super.showPanel(panel, panelTransitionData, returnAction);
  try
  {
   // Null data keeps the focus and index from the previous show.
   if(panelTransitionData != null)
   {
    Object objs[] = (Object[])panelTransitionData;
    savedFocus = (Widget)objs[0];
    savedIndex = ((Integer)objs[1]).intValue();
   }
  }
  catch(Exception e)
  {
   // fall back to the default state
   panelTransitionData = getDefaultState();
   try
   {
    Object objs[] = (Object[])panelTransitionData;
    savedFocus = (Widget)objs[0];
    savedIndex = ((Integer)objs[1]).intValue();
   }
   catch(Exception ignored)
   {
   }
  }
 }

 public final Object getDefaultState()
 {
  // 0xffffffff is -1 as an int, meaning no list entry is selected.
  return new Object[] {
   newsItem,
   new Integer(0xffffffff) };
 }

 public final Object getState()
 {
  // Only an ItemList focus records its focusIndex; any other widget records -1, the same as the
  // default state.
  if(focusedItem.getClass().isAssignableFrom(ItemList.class))
   return new Object[] {
    focusedItem,
    new Integer(((ItemList)focusedItem).focusIndex)};
  else
   return new Object[] {
    focusedItem,
    new Integer(0xffffffff) };
 }

 public final void setStateShown()
 {
  super.setStateShown();
  // RaceData.mainMenuItems needs at least six entries, in the order news, circuits, team,
  // telemetry, championship, info.
  newsItem.text = RaceData.mainMenuItems[0];
  circuitsItem.text = RaceData.mainMenuItems[1];
  teamItem.text = RaceData.mainMenuItems[2];
  telemetryItem.text = RaceData.mainMenuItems[3];
  championshipItem.text = RaceData.mainMenuItems[4];
  infoItem.text = RaceData.mainMenuItems[5];
  // Lists are rebuilt on every show so they match the current collapse flags and data, and an open
  // but empty news list starts a fetch here.
  rebuildNewsList();
  rebuildCircuitList();
  rebuildTeamList();
  rebuildChampionshipList();
  rebuildInfoList();
  // The negative top padding pulls each list up under its heading, e.g. a spacing of 8 gives -4.
  newsList.paddingTop = -GekkoMIDlet.getSpacing() / 2;
  circuitList.paddingTop = -GekkoMIDlet.getSpacing() / 2;
  teamList.paddingTop = -GekkoMIDlet.getSpacing() / 2;
  championshipList.paddingTop = -GekkoMIDlet.getSpacing() / 2;
  infoList.paddingTop = -GekkoMIDlet.getSpacing() / 2;
  setFocus(savedFocus);
  if(ItemList.class.isAssignableFrom(focusedItem.getClass()))
   ((ItemList)savedFocus).selectAndScroll(savedIndex);
  layoutItems();
  // The screen registers itself with the canvas as a tickable on each show.
  midlet.getCanvas().addTickable(this);
  setCommands(null);
 }

 private void rebuildNewsList()
 {
  // The NewsScreen's frontItems array is the headline cache shared between that screen and this
  // menu.
  final NewsScreen newsscreen = (NewsScreen)midlet.navigator.findPanel("frontNews");
  NewsItem newsitems[] = newsscreen.frontItems;
  // A collapsed news list returns before any fetch, so no request is made while it is closed.
  if(newsCollapsed)
  {
   newsList.setVisible(false);
   return;
  }
  newsList.setVisible(true);
  newsList.enabled = true;
  // Filling first with an empty array puts the loading placeholder in place while the fetch runs.
  fillNewsList(newsitems);
  if(newsitems.length < 1)
  {
   // The current transitionCount is passed as the request id so the callbacks can recognise stale
   // replies.
   midlet.newsFeed.fetchNews(new ListListener() {

    private final NewsScreen screen;
    private final MainMenuScreen mainMenu;

    {
     mainMenu = MainMenuScreen.this;
     screen = newsscreen;
    }

    // Item 0 is the LoadingLabel that fillNewsList() added to the tickables; any Throwable, such
    // as a failed cast once that item is replaced, is ignored.
    private void stopWaiting()
    {
     try
     {
      GekkoMIDlet.getCanvas().removeTickable(((Tickable)MainMenuScreen.getNewsList(mainMenu).getItem(0)));
      return;
     }
     catch(Throwable throwable)
     {
      return;
     }
    }

    // Collapsing and rebuilding hides the news list again after the message is shown.
    public final void onNoUpdates()
    {
     stopWaiting();
     mainMenu.showMessage("No updates", "", Constants.OK_LABEL);
     MainMenuScreen.setNewsCollapsed(mainMenu, true);
     MainMenuScreen.rebuildNewsList(mainMenu);
     mainMenu.layoutItems();
     MainMenuScreen.getMidlet(mainMenu).requestRepaint();
    }

    public final void onItemsChanged(NewsItem newsitems[], int page, final int requestId)
    {
     stopWaiting();
     // The cache is updated before the staleness check, so even a late reply spares the next show
     // a fetch.
     screen.frontItems = newsitems;
     // The navigator has moved on since the request when the ids differ, so the screen is left
     // untouched.
     if(requestId != MainMenuScreen.getMidlet(mainMenu).navigator.transitionCount)
      return;
     try
     {
      MainMenuScreen.fillNewsListFor(mainMenu, newsitems);
      mainMenu.layoutItems();
      // With no focus yet, focus goes to the news heading; otherwise the current focus is set
      // again over the new list contents.
      if(mainMenu.focusedItem == null)
      {
       mainMenu.setFocus(MainMenuScreen.getNewsItem(mainMenu));
      } else
      {
       mainMenu.setFocus(mainMenu.focusedItem);
      }
      MainMenuScreen.getMidlet(mainMenu).requestRepaint();
     }
     catch(Throwable throwable) { }
     // activate() runs even if filling the list threw.
     mainMenu.activate();
    }

    public final void onFailure(String message, int requestId)
    {
     stopWaiting();
     // The message and collapse apply only to the current transition, while the error is logged in
     // every case.
     if(MainMenuScreen.getMidlet(mainMenu).navigator.transitionCount == requestId)
     {
      mainMenu.showMessage("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL);
      MainMenuScreen.setNewsCollapsed(mainMenu, true);
      MainMenuScreen.rebuildNewsList(mainMenu);
      mainMenu.layoutItems();
     }
     System.err.println((new StringBuffer()).append("Error ").append(message).toString());
    }
   }, new NewsQuery("Genre", "Formula 1", "Gossip", 0), false, midlet.navigator.transitionCount);
  }
 }

 /**
  * Produces the next race, the latest past race and the full circuit list, each action able to
  * carry a race index after a dot.
  */
 private void rebuildCircuitList()
 {
  if(circuitsCollapsed)
  {
   circuitList.setVisible(false);
   return;
  }
  circuitList.setVisible(true);
  circuitList.enabled = true;
  String args[] = {
   "circuitDetails", "circuitDetails", "circuitList"};
  String labels[] = {
   "", "", ""};
  long timestamp = System.currentTimeMillis();
  // Despite its name, this ends up holding the latest past race, and it stays 0 when no race has
  // started.
  int nextCircuit = 0;
  // The races are expected in time order. With timestamps {100, 200, 300} and now = 250, the
  // latest past race is index 1 and the next race is index 2. If no race is in the future, args[0]
  // gets no index and onSelect() ignores it.
  for(int i = 0; i < RaceData.races.length; i++)
  {
   // startTime must parse as a long and is compared directly with System.currentTimeMillis(); a
   // time exactly equal to now matches neither branch.
   long circuitDate = Long.parseLong(RaceData.races[i].startTime);
   if(timestamp > circuitDate)
    nextCircuit = i;
   if(timestamp < circuitDate)
   {
    args[0] = (new StringBuffer()).append(args[0]).append(".").append(i).toString();
    labels[0] = RaceData.races[i].countryName;
    break;
   }
  }

  // The past-race entry always gets an index, so an empty RaceData.races throws here.
  args[1] = (new StringBuffer()).append(args[1]).append(".").append(nextCircuit).toString();
  labels[1] = RaceData.races[nextCircuit].countryName;
  // args and labels hold three entries, so RaceData.filterOptions may have at most three options.
  FormItem items[] = new FormItem[RaceData.filterOptions.length];
  for(int i = 0; i < items.length; i++)
   items[i] = new ListScreen((new StringBuffer())
     .append(RaceData.filterOptions[i])
     .append(labels[i].length() > 0 ? (new StringBuffer()).append(": ").append(labels[i]).toString() : "").toString(), args[i], i);

  circuitList.setItems(items);
 }

 private void rebuildTeamList()
 {
  if(teamCollapsed)
  {
   teamList.setVisible(false);
   return;
  }
  teamList.setVisible(true);
  teamList.enabled = true;
  // RaceData.teamMenuItems may have at most five entries, one per action in args.
  FormItem formitems[] = new FormItem[RaceData.teamMenuItems.length];
  String args[] = {
   "listDrivers", "listManagement", "listTech", "car", "teamNews"};
  for(int i = 0; i < formitems.length; i++)
   formitems[i] = new ListScreen(RaceData.teamMenuItems[i], args[i], i);

  teamList.setItems(formitems);
 }

 private void rebuildChampionshipList()
 {
  if(championshipCollapsed)
  {
   championshipList.setVisible(false);
   return;
  }
  championshipList.setVisible(true);
  championshipList.enabled = true;
  FormItem items[] = new FormItem[RaceData.standingsMenuItems.length];
  // Only one action exists, so RaceData.standingsMenuItems may have at most one entry.
  String args[] = {
   "championshipResults"};
  for(int i = 0; i < items.length; i++)
   items[i] = new ListScreen(RaceData.standingsMenuItems[i], args[i], i);

  championshipList.setItems(items);
 }

 private void rebuildInfoList()
 {
  if(infoCollapsed)
  {
   infoList.setVisible(false);
   return;
  }
  infoList.setVisible(true);
  infoList.enabled = true;
  FormItem items[] = new FormItem[RaceData.shareMenuItems.length];
  // Entries map in order to the tell-a-friend, about and help panels, so at most three entries are
  // allowed.
  String args[] = {
   "tellfriend", "about", "help"};
  for(int i = 0; i < items.length; i++)
   items[i] = new ListScreen(RaceData.shareMenuItems[i], args[i], i);

  infoList.setItems(items);
 }

 private void fillNewsList(NewsItem newsitems[])
 {
  FormItem items[];
  // a loading placeholder being replaced stops ticking
  if(newsList.getItem(0) instanceof LoadingLabel)
   midlet.getCanvas().removeTickable((Tickable)newsList.getItem(0));
  if(newsitems.length == 0)
  {
   // nothing loaded yet: show a loading placeholder
   items = new FormItem[] {
    new LoadingLabel()};
   midlet.getCanvas().addTickable((Tickable)items[0]);
   // A disabled list holding only the placeholder cannot be selected until headlines arrive.
   newsList.enabled = false;
  } else
  {
   // At most three headlines plus "All news", e.g. five headlines give four entries: headlines at
   // indexes 0 to 2 and "All news" at 3.
   items = new FormItem[Math.min(newsitems.length, 3) + 1];
   int i;
   for(i = 0; i < items.length - 1; i++)
    items[i] = new MessageLabel(newsitems[i], i);

   // "All news" must stay last, because onSelect() treats the last index as "open all news".
   items[i] = new MessageLabel("All news", "allNews", i);
   newsList.enabled = true;
  }
  newsList.setItems(items);
 }

 /**
  * Telemetry always reports collapsed because it has no list; a button that is not a heading
  * reports open.
  */
 public final boolean isCollapsed(SoftKeyButton heading)
 {
  if(heading == newsItem && newsCollapsed)
   return true;
  if(heading == circuitsItem && circuitsCollapsed)
   return true;
  if(heading == teamItem && teamCollapsed)
   return true;
  if(heading == championshipItem && championshipCollapsed)
   return true;
  if(heading == infoItem && infoCollapsed)
   return true;
  // Telemetry returns before super.onSelect(), unlike every other branch.
  if(heading == telemetryItem)
   return true;
  return false;
 }

 public final void onSelect()
 {
  System.err.println(focusedItem);
  if(focusedItem == telemetryItem)
  {
   midlet.navigator.showPanel("telemetry");
   return;
  } else if(focusedItem.getClass().isAssignableFrom(SoftKeyButton.class))
  {
   // Each heading flips its own flag and forces the other four to collapsed.
   if(focusedItem == newsItem)
   {
    newsCollapsed = !newsCollapsed;
    circuitsCollapsed = true;
    teamCollapsed = true;
    championshipCollapsed = true;
    infoCollapsed = true;
   } else if(focusedItem == circuitsItem)
   {
    newsCollapsed = true;
    circuitsCollapsed = !circuitsCollapsed;
    teamCollapsed = true;
    championshipCollapsed = true;
    infoCollapsed = true;
   } else if(focusedItem == teamItem)
   {
    newsCollapsed = true;
    circuitsCollapsed = true;
    teamCollapsed = !teamCollapsed;
    championshipCollapsed = true;
    infoCollapsed = true;
   } else if(focusedItem == championshipItem)
   {
    newsCollapsed = true;
    circuitsCollapsed = true;
    teamCollapsed = true;
    championshipCollapsed = !championshipCollapsed;
    infoCollapsed = true;
   } else if(focusedItem == infoItem)
   {
    newsCollapsed = true;
    circuitsCollapsed = true;
    teamCollapsed = true;
    championshipCollapsed = true;
    infoCollapsed = !infoCollapsed;
   }
   // All five lists are rebuilt because several flags change at once; opening news with an empty
   // cache starts a fetch here.
   rebuildNewsList();
   rebuildCircuitList();
   rebuildTeamList();
   rebuildChampionshipList();
   rebuildInfoList();
   layoutItems();
   midlet.requestRepaint();
  } else
  if(focusedItem == newsList)
  {
   // The last index is the "All news" entry; any other index opens that headline on the front news
   // panel.
   int newsIndex = ((AbstractWidget)newsList.getSelectedItem()).itemIndex;
   if(newsList.size() - 1 == newsIndex)
    midlet.navigator.showPanel("generalNews");
   else
    midlet.navigator.showPanel("frontNews", new int[] {
     -1, newsIndex
    });
  } else
  if(focusedItem == circuitList)
  {
   String id;
   if((id = ((AbstractWidget)circuitList.getSelectedItem()).action).equals("circuitList"))
   {
    midlet.navigator.showPanel("circuitList");
   } else
   if(id.startsWith("circuitDetails."))
   {
    // The digits after the dot become the race index, e.g. "circuitDetails.2" opens race 2; a bare
    // "circuitDetails" matches neither branch and does nothing.
    int index = Integer.parseInt(id.substring(id.indexOf('.') + 1));
    midlet.navigator.showPanel("circuitDetails", new Integer(index));
   }
  } else
  if(focusedItem == infoList || focusedItem == teamList || focusedItem == championshipList)
  {
   String id = ((AbstractWidget)((ItemList)focusedItem).getSelectedItem()).action;
   System.err.println((new StringBuffer()).append("action: ").append(id).toString());
   // An empty action opens nothing.
   if(id.length() > 0)
   {
    midlet.navigator.showPanel(id);
   }
  }
  super.onSelect();
 }

 public final void onUpdateInfo(String message, String downloadUrl)
 {
  // Update-info callbacks are only logged here.
  System.err.println("Should not get here!");
 }

 public final void onNewerVersion(int latestVersion, int requestId)
 {
  midlet.onNewerVersion(latestVersion, requestId);
 }

 public final void onFailure(String message, int requestId)
 {
  // Only failures for the current transition show a message; older ones are dropped without
  // logging.
  if(midlet.navigator.transitionCount == requestId)
  {
   System.err.println((new StringBuffer()).append("Error: ").append(message).toString());
   showMessage("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL);
  }
 }

 private final ItemList newsList;
 private final SoftKeyButton newsItem;
 /**
  * Every list starts collapsed, so the menu first shows headings only.
  */
 private boolean newsCollapsed = true;
 private final ItemList circuitList;
 private final SoftKeyButton circuitsItem;
 private boolean circuitsCollapsed = true;
 private final ItemList teamList;
 private final SoftKeyButton teamItem;
 private boolean teamCollapsed = true;
 private final SoftKeyButton telemetryItem;
 private final ItemList championshipList;
 private final SoftKeyButton championshipItem;
 private boolean championshipCollapsed = true;
 private final ItemList infoList;
 private final SoftKeyButton infoItem;
 private boolean infoCollapsed = true;
 /**
  * showPanel() writes these, and setStateShown() reads them to restore focus and selection.
  */
 private Widget savedFocus;
 private int savedIndex;
 /**
  * These static accessors let the anonymous listener in rebuildNewsList() reach private state.
  */
 public static ItemList getNewsList(MainMenuScreen instance) {
  return instance.newsList;
 }

 public static boolean setNewsCollapsed(MainMenuScreen instance, boolean newValue) {
  // Returns the value just assigned.
  return instance.newsCollapsed = newValue;
 }

 public static MIDlet getMidlet(MainMenuScreen instance) {
  return instance.midlet;
 }

 public static void fillNewsListFor(MainMenuScreen instance, NewsItem[] items) {
  instance.fillNewsList(items);
 }

 public static SoftKeyButton getNewsItem(MainMenuScreen instance) {
  return instance.newsItem;
 }

 public static void rebuildNewsList(MainMenuScreen instance) {
  instance.rebuildNewsList();
 }
} // MainMenuScreen
