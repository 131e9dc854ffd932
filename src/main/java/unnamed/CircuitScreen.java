/*
 * Shows the race calendar as three panels of one screen: a list of races, a menu for one race, and
 * a country page with a thumbnail and a description. showPanel records the race index and any
 * saved scroll and selection, and setStateShown relies on those values when it rebuilds the shared
 * ItemList or switches to the info views. onSelect turns the selected item's action string into
 * the next navigator call. The thumbnail may arrive later through onImageLoaded, which stores it
 * in the image cache under thumbnailUrl. raceIndex is kept across panels, so the info panel shows
 * the race that was last opened in details.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import java.util.Vector;

// Circuit list, circuit details and circuit info panels

public final class CircuitScreen extends SwitchOverlay implements ImageListener {
  
  private ItemList itemList;
  private HeaderBar descriptionView;
  private LoadingImage thumbnailView;
  private SolidBar titleLabel;
  /**
   * Index into RaceData.races, set only when showPanel opens circuitDetails, so circuitInfo reuses
   * the race from the last details panel. A null index stores -1, and the array reads in
   * setStateShown would then throw.
   */
  private int raceIndex;
  /**
   * Scroll offset and list selection to restore; both are zero unless showData supplied them.
   */
  private int savedScroll, savedSelection;
  private MIDlet midlet;
  
  /**
   * showData, when given, must be an int[] of scroll X and selected index, as getState returns
   * for the list panel. index must be an Integer; null stores -1.
   */
  public final void showPanel(String panelName, Object showData, Object index) {
    
    super.showPanel(panelName, showData, index);
    
    if (isPanel("circuitDetails")) {
      
      this.raceIndex = (index == null) ? -1 : ((Integer) index).intValue();
    }
    
    if (showData != null) {
      
      this.savedScroll = ((int[]) showData)[0];
      this.savedSelection = ((int[]) showData)[1];
      return;
    }
    
    this.savedScroll = 0;
    this.savedSelection = 0;
  }
  
  public final Object getState()
  {
   if (isPanel("circuitList"))
   {
      // Pairs with showPanel's showData: element 0 goes back into savedScroll and element 1 into
      // savedSelection when the list is shown again.
      return new int[] { this.scrollY, this.itemList.focusIndex };
    }
    
    return super.getState();
  }
  
  public final void setStateShown()
  {
    super.setStateShown();
    
    this.thumbnailView.setVisible(false);
    this.titleLabel.setVisible(false);
    this.descriptionView.setVisible(false);
    
    // The screen is unregistered on every show, and only the list branch adds it back, so it is
    // ticked only while the list is visible.
    GekkoMIDlet.getCanvas().removeTickable(this);
    
    if (isPanel("circuitDetails"))
    {
      // startTime is parsed as milliseconds since the epoch; a non-numeric value throws
      // NumberFormatException.
      boolean raceStarted = System.currentTimeMillis() > Long.parseLong(RaceData.races[this.raceIndex].startTime);
      Vector uiItems = new Vector();
      
      String title = RaceData.races[this.raceIndex].title + "<br>" + RaceData.races[this.raceIndex].dates;
      HeaderRow scrollableTitle = new HeaderRow(this.midlet.images.getImage(RaceData.races[this.raceIndex].flagImage), title);
      scrollableTitle.style = this.midlet.focusStyle;
      uiItems.addElement(scrollableTitle);
      // Each item's text is the action onSelect dispatches on: a plain stage, a URL, or a stage, a
      // dot and the race index.
      uiItems.addElement(new TextList(RaceData.newsMenuItems[0], "telemetry", 1));

      uiItems.addElement(new TextList(RaceData.newsMenuItems[1], "commentaries." + this.raceIndex, 2));
      uiItems.addElement(new TextList(RaceData.newsMenuItems[2], "raceNews." + this.raceIndex, 3));
      uiItems.addElement(new TextList(RaceData.newsMenuItems[3], RaceData.races[this.raceIndex].videoUrl, 4));
      uiItems.addElement(new TextList(RaceData.newsMenuItems[4], "circuitInfo", 5));   

      // Results are only listed once the race has started
      if (raceStarted)
      {
        // With the race started the menu has eight items, the header row plus seven entries; a
        // startTime still in the future leaves six, with no result entries.
        uiItems.addElement(new TextList(RaceData.newsMenuItems[5], "qualifyingResults." + this.raceIndex, 6));
        uiItems.addElement(new TextList(RaceData.newsMenuItems[6], "raceResults." + this.raceIndex, 7));
      }
    
      // Copied out of the Vector because setItems takes a FormItem[], and the item count depends
      // on raceStarted.
      FormItem[] items = new FormItem[uiItems.size()];
      
      for (int x =  0; x < uiItems.size(); x++)
      {
        items[x] = ((FormItem)uiItems.elementAt(x));
      }
      
      this.itemList.enabled = true;
  
      this.itemList.setItems(items);
      // Index 0 is the header row, so the menu opens with the telemetry entry selected.
      this.itemList.selectAndScroll(1);
      this.itemList.paddingBottom = (GekkoMIDlet.getMargin());
     
      setCommands(null);
      setFocus(this.itemList);
				
    } else if (isPanel("circuitInfo"))
    {
      this.itemList.setVisible(false);
    	this.thumbnailView.setVisible(true);
    	this.titleLabel.setVisible(true);
    	this.descriptionView.setVisible(true);
     	
        this.titleLabel.paddingRight = GekkoMIDlet.getMargin() * 3 / 2;
        
        this.thumbnailView.enabled = false;
        this.descriptionView.enabled = false;
        this.titleLabel.enabled = false;
        // Sized from the screen before any fetch; for example, a 240 by 320 screen with margin 4
        // gives a base size of 220 by 106.
        this.thumbnailView.baseWidth = GekkoMIDlet.getScreenWidth() -(GekkoMIDlet.getMargin() * 5);
        
        this.thumbnailView.baseHeight = GekkoMIDlet.getScreenHeight() / 3;

        this.titleLabel.setLabel(RaceData.races[this.raceIndex].countryName);
    		this.descriptionView.setLabel(RaceData.races[this.raceIndex].description);

    		TiledImage thumbnail;
    		// A cached image under thumbnailUrl is shown at once. Otherwise the view is marked
    		// unloaded and a fetch starts, tagged with the current transitionCount so
    		// onImageLoaded can drop the reply if a transition has happened since.
    		if((thumbnail = this.midlet.images.getImage(thumbnailUrl())) == null) {	
    				this.thumbnailView.setImageLoaded(false);
    			this.midlet.newsFeed.fetchImage(this.thumbnailUrl(),
    					this.thumbnailView.getWidth(),
    					this.thumbnailView.getHeight(),
    					this, this.midlet.navigator.transitionCount);
  
  			} else {
  				
  				this.thumbnailView.setImageLoaded(true);
  			  this.thumbnailView.content = thumbnail;
  			}
    		
    	this.thumbnailView.setVisible(true);
    	this.setFocus(this.thumbnailView);
    	
    } else {

    	// One ListScreen per race, each with action circuitDetails and its array position, which
    	// onSelect passes on as the Integer race index.
    	FormItem[] items = new FormItem[RaceData.races.length];

      for (int x = 0; x < items.length; x++)
      {
    
      	String itemTitle = RaceData.races[x].dates + "<br>" + RaceData.races[x].title;
      	items[x] = new ListScreen(itemTitle, "circuitDetails", x, this.midlet.images.getImage(RaceData.races[x].flagImage));
      }
      
      this.itemList.enabled = true;
      this.itemList.paddingBottom = GekkoMIDlet.getMargin();

      this.itemList.setItems(items);
      GekkoMIDlet.getCanvas().addTickable(this);
  			
      setFocus(this.itemList);
      // savedSelection holds the selected index saved by getState.
      this.itemList.selectAndScroll(this.savedSelection);
    }
    
    layoutItems();
    // Applied last, after layoutItems; it is 0 unless showData carried a saved scroll, so
    // returning to the list restores its position.
    this.scrollY = (this.savedScroll);
  }
  
  // URL of the thumbnail of the selected circuit
  private String thumbnailUrl() {
  	// Built from the race's feedKey, so a race always maps to the same cache key.
  	return "http://download.example/f1app/trackImages/" + RaceData.races[this.raceIndex].feedKey + "_thumb.png";
  }
  
  public final void onSelect()
  {
    AbstractWidget selected = (AbstractWidget)this.itemList.getSelectedItem();
    String action = selected.action;
    
    System.err.println("action: " + action);
    System.err.println("panelName: " + this.currentPanel);
    
    // An empty or null action, such as a race with an empty videoUrl, falls through to the
    // superclass handler.
    if ((action != null) && (action.length() > 0)) {
      // These prefix checks come before the panel checks, so result, news and circuitInfo actions
      // work from any panel.
      if ((action.startsWith("qualifyingResults")) || (action.startsWith("raceResults"))) {
        // For raceResults.3, the text after the first dot parses to 3, and the text before it,
        // raceResults, names the panel, which is shown with Integer 3.
        int indexNumber = Integer.parseInt(action.substring(action.indexOf(".") + 1));
        String stage = action.substring(0, action.indexOf("."));
        this.midlet.navigator.showPanel(stage, new Integer(indexNumber));
      } else if (action.startsWith("raceNews")) {
        int newsId = Integer.parseInt(action.substring(action.indexOf(".") + 1));
        String newsStage = action.substring(0, action.indexOf("."));
        // News gets a two-int array with the id first and -1 second, not an Integer.
        this.midlet.navigator.showPanel(newsStage, new int[] { newsId, -1 });
      } else if (action.startsWith("circuitInfo")) {
        this.midlet.navigator.showPanel(action);
      } else if (isPanel("circuitList")) {
        // On the list, action is circuitDetails and itemIndex is the race position that showPanel
        // stores as raceIndex.
        this.midlet.navigator.showPanel(action, new Integer(selected.itemIndex));
      } else if (isPanel("circuitDetails")) {
        if ("telemetry".equals(action)) {
          this.midlet.navigator.showPanel(action);
        }
        else if (action.indexOf("http://") == 0)
        {
        	// A URL action opens the video panel with the URL as its data.
        	this.midlet.navigator.showPanel("video", action);
        	
        }
        else
        {
          // The remaining details actions, such as commentaries.5, are split on the dot like the
          // result actions; an action without a dot throws here.
          int newsId = Integer.parseInt(action.substring(action.indexOf(".") + 1));
          String newsStage = action.substring(0, action.indexOf("."));
          this.midlet.navigator.showPanel(newsStage, new Integer(newsId));
        }
      }
    } else {
      super.onSelect();
    }
  }
  
  /**
   * requestId is the navigator's transitionCount the image was asked with, not a list position.
   */
  public final void onImageLoaded(byte[] png, int requestId) {

  	// Ignore responses to older requests
  	if (this.midlet.navigator.transitionCount != requestId) {
  		return;
  	}
  	
  	try
    {
    	// Stored under the same key that setStateShown checks, so reopening this race's info finds
    	// it in the cache. An exception leaves the view unloaded and only prints the trace.
    	this.midlet.images.putImageBytes(thumbnailUrl(), png);
    	this.thumbnailView.content = this.midlet.images.getImage(thumbnailUrl());
    	this.thumbnailView.setImageLoaded(true);
      layoutItems();
      this.midlet.requestRepaint();
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }
  
  public final void onFailure(String message, int requestId)
  {
  	
    // Hides the thumbnail for any failure; requestId is not compared here.
    this.thumbnailView.setVisible(false);
  }
  
  public CircuitScreen(MIDlet midlet, ImageCache images)
  {
		super(images);
    
    this.midlet = midlet;
    
    // Components are added in this order; the casts below expect the matching types.
    getItem(NextRacePanel.class);
    

    this.itemList = ((ItemList)getItemWithStyle(ItemList.class, midlet.textStyle));
    
    this.descriptionView = ((HeaderBar)getItemWithStyle(HeaderBar.class, midlet.focusStyle));
    
    this.thumbnailView = ((LoadingImage)getItem(LoadingImage.class));
    this.titleLabel = ((SolidBar)getItemWithStyle(SolidBar.class, midlet.accentStyle));

    
    this.itemGap = 0;
    this.rightLabel = Constants.backLabel;
    // Names and short codes pair by position: circuitList with cl, circuitDetails with cd,
    // circuitInfo with ci.
    setPanelNames(new String[] { "circuitList", "circuitDetails", "circuitInfo" }, new String[] { "cl", "cd", "ci" });
  }
}
