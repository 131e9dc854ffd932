package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;

// Circuit list, circuit details and circuit info panels

public final class CircuitScreen extends SwitchOverlay implements ImageListener {
  
  private ItemList itemList;
  private HeaderBar mapView;
  private LoadingImage thumbnailView;
  private SolidBar titleLabel;
  private int selectedIndex3;
  private int savedScrollX, savedScrollY;
  private MIDlet midlet6;
  
  /**
   * showData, when given, must be an int[] of scroll X and selected index, as getState returns
   * for the list panel. index must be an Integer; null stores -1.
   */
  public final void showPanel(String panelName, Object showData, Object index) {
    
    super.showPanel(panelName, showData, index);
    
    if (isPanel("circuitDetails")) {
      
      this.selectedIndex3 = (index == null) ? -1 : ((Integer) index).intValue();
    }
    
    if (showData != null) {
      
      this.savedScrollX = ((int[]) showData)[0];
      this.savedScrollY = ((int[]) showData)[1];
      return;
    }
    
    this.savedScrollX = 0;
    this.savedScrollY = 0;
  }
  
  /**
   * The second value is the selected row, which setStateShown passes to selectAndScroll when the
   * list returns.
   */
  public final Object getState()
  {
   if (isPanel("circuitList"))
   {
      return new int[] { this.scrollY, this.itemList.focusIndex };
    }
    
    return super.getState();
  }
  
  /**
   * Every view is hidden and the ticker dropped first, so each panel shows only its own views;
   * only the list panel registers with the ticker again.
   */
  public final void setStateShown()
  {
    super.setStateShown();
    
    this.thumbnailView.setVisible(false);
    this.titleLabel.setVisible(false);
    this.mapView.setVisible(false);
    
    GekkoMIDlet.getCanvas().removeTickable(this);
    
    if (isPanel("circuitDetails"))
    {
      // startTime is parsed as milliseconds since the epoch; a non-numeric value throws
      // NumberFormatException.
      boolean raceHappended = System.currentTimeMillis() > Long.parseLong(RaceData.races[this.selectedIndex3].startTime);
      Vector uiItems = new Vector();
      
      String title = RaceData.races[this.selectedIndex3].title + "<br>" + RaceData.races[this.selectedIndex3].dates;
      HeaderRow scrollableTitle = new HeaderRow(this.midlet6.images.getImage(RaceData.races[this.selectedIndex3].flagImage), title);
      scrollableTitle.style = this.midlet6.focusStyle;
      uiItems.addElement(scrollableTitle);
      // Each item's text is the action onSelect dispatches on: a plain stage, a URL, or a stage, a
      // dot and the race index.
      uiItems.addElement(new TextList(RaceData.newsMenuItems[0], "telemetry", 1));

      uiItems.addElement(new TextList(RaceData.newsMenuItems[1], "commentaries." + this.selectedIndex3, 2));
      uiItems.addElement(new TextList(RaceData.newsMenuItems[2], "raceNews." + this.selectedIndex3, 3));
      uiItems.addElement(new TextList(RaceData.newsMenuItems[3], RaceData.races[this.selectedIndex3].videoUrl, 4));
      uiItems.addElement(new TextList(RaceData.newsMenuItems[4], "circuitInfo", 5));   

      // Results are only listed once the race has started
      if (raceHappended)
      {
        uiItems.addElement(new TextList(RaceData.newsMenuItems[5], "qualifyingResults." + this.selectedIndex3, 6));
        uiItems.addElement(new TextList(RaceData.newsMenuItems[6], "raceResults." + this.selectedIndex3, 7));
      }
    
      FormItem[] lastAddresses = new FormItem[uiItems.size()];
      
      for (int x =  0; x < uiItems.size(); x++)
      {
        lastAddresses[x] = ((FormItem)uiItems.elementAt(x));
      }
      
      this.itemList.enabled = true;
  
      this.itemList.setItems(lastAddresses);
      // Index 0 is the title row, so selection starts on the first action.
      this.itemList.selectAndScroll(1);
      this.itemList.paddingBottom = (GekkoMIDlet.getMargin());
     
      setCommands((Command[])null);
      setFocus(this.itemList);
				
    } else if (isPanel("circuitInfo"))
    {
      this.itemList.setVisible(false);
    	this.thumbnailView.setVisible(true);
    	this.titleLabel.setVisible(true);
    	this.mapView.setVisible(true);
     	
        this.titleLabel.paddingRight = GekkoMIDlet.getMargin() * 3 / 2;
        
        this.thumbnailView.enabled = false;
        this.mapView.enabled = false;
        this.titleLabel.enabled = false;
        this.thumbnailView.baseWidth = GekkoMIDlet.getScreenWidth() -(GekkoMIDlet.getMargin() * 5);
        
        this.thumbnailView.baseHeight = GekkoMIDlet.getScreenHeight() / 3;

        this.titleLabel.setLabel(RaceData.races[this.selectedIndex3].countryName);
    		this.mapView.setLabel(RaceData.races[this.selectedIndex3].description);

    		TiledImage thumbnail;
    		// Thumbnails are cached by address; a miss sends the current request id, and
    		// onImageLoaded drops replies with any other id.
    		if((thumbnail = this.midlet6.images.getImage(focusPrevious())) == null) {	
    				this.thumbnailView.setImageLoaded(false);
    			this.midlet6.newsFeed.fetchImage(this.focusPrevious(),
    					this.thumbnailView.getWidth(),
    					this.thumbnailView.getHeight(),
    					this, ((GekkoMIDlet)this.midlet6).navigator.transitionCount);
  
  			} else {
  				
  				this.thumbnailView.setImageLoaded(true);
  			  this.thumbnailView.content = thumbnail;
  			}
    		
    	this.thumbnailView.setVisible(true);
    	this.setFocus(this.thumbnailView);
    	
    } else {

    	FormItem[] lastAddresses = new FormItem[RaceData.races.length];

      for (int x = 0; x < lastAddresses.length; x++)
      {
    
      	String itemTitle = RaceData.races[x].dates + "<br>" + RaceData.races[x].title;
      	lastAddresses[x] = new ListScreen(itemTitle, "circuitDetails", x, this.midlet6.images.getImage(RaceData.races[x].flagImage));
      }
      
      this.itemList.enabled = true;
      this.itemList.paddingBottom = GekkoMIDlet.getMargin();

      this.itemList.setItems(lastAddresses);
      GekkoMIDlet.getCanvas().addTickable((Tickable)this);
  			
      setFocus(this.itemList);
      // savedScrollY holds the selected index saved by getState.
      this.itemList.selectAndScroll(this.savedScrollY);
    }
    
    layoutItems();
    this.scrollY = (this.savedScrollX);
  }
  
  // URL of the thumbnail of the selected circuit
  private String focusPrevious() {
  	// Built from the race's feedKey, so a race always maps to the same cache key.
  	return "http://download.example/f1app/trackImages/" + RaceData.races[this.selectedIndex3].feedKey + "_thumb.png";
  }
  
  public final void onSelect()
  {
    // The selected item must be an AbstractWidget; its text is the action string.
    AbstractWidget s = (AbstractWidget)this.itemList.getSelectedItem();
    String action = s.action;
    
    System.err.println("action: " + action);
    System.err.println("panelName: " + this.currentPanel);
    
    if ((action != null) && (action.length() > 0)) {
      // Prefixes are checked before the panel, so these actions behave alike on every panel.
      if ((action.startsWith("qualifyingResults")) || (action.startsWith("raceResults"))) {
        // Text after the first dot must be an integer. Example: raceResults.3 shows stage
        // raceResults with index 3.
        int indexNumber = Integer.parseInt(action.substring(action.indexOf(".") + 1));
        String stage_id = action.substring(0, action.indexOf("."));
        ((GekkoMIDlet)this.midlet6).navigator.showPanel(stage_id, new Integer(indexNumber));
      } else if (action.startsWith("raceNews")) {
        // News opens with the race index and -1 as second value.
        int newsId = Integer.parseInt(action.substring(action.indexOf(".") + 1));
        String newsStage = action.substring(0, action.indexOf("."));
        ((GekkoMIDlet)this.midlet6).navigator.showPanel(newsStage, new int[] { newsId, -1 });
      } else if (action.startsWith("circuitInfo")) {
        ((GekkoMIDlet)this.midlet6).navigator.showPanel(action);
      } else if (isPanel("circuitList")) {
        ((GekkoMIDlet)this.midlet6).navigator.showPanel(action, new Integer(s.itemIndex));
      } else if (isPanel("circuitDetails")) {
        if ("telemetry".equals(action)) {
          ((GekkoMIDlet)this.midlet6).navigator.showPanel(action);
        }
        else if (action.indexOf("http://") == 0)
        {
        	((GekkoMIDlet)this.midlet6).navigator.showPanel("video", action);
        	
        }
        else
        {
          int newsId = Integer.parseInt(action.substring(action.indexOf(".") + 1));
          String newsStage = action.substring(0, action.indexOf("."));
          ((GekkoMIDlet)this.midlet6).navigator.showPanel(newsStage, new Integer(newsId));
        }
      }
    } else {
      // Items without an action fall back to the default handling.
      super.onSelect();
    }
  }
  
  /**
   * itemIndex is the request id the image was asked with, not a list position.
   */
  public final void onImageLoaded(byte[] png, int itemIndex) {

  	// Ignore responses to older requests
  	if (((GekkoMIDlet)this.midlet6).navigator.transitionCount != itemIndex) {
  		return;
  	}
  	
  	try
    {
    	// Bytes are stored first, then read back as a TiledImage; a failure is printed and the
    	// placeholder stays.
    	this.midlet6.images.putImageBytes(focusPrevious(), png);
    	this.thumbnailView.content = this.midlet6.images.getImage(focusPrevious());
    	this.thumbnailView.setImageLoaded(true);
      layoutItems();
      ((GekkoMIDlet)this.midlet6).requestRepaint();
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }
  
  public final void onFailure(String caption, int current)
  {
  	
    this.thumbnailView.setVisible(false);
  }
  
  public static Class xClass, itemListClass, headerBarClass, loadingImageClass, solidBarClass;
  
  /**
   * A missing class becomes the unchecked NoClassDefFoundError; results are kept in the static
   * fields.
   */
  private static Class loadClass2(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  public CircuitScreen(MIDlet midlet, ImageCache images)
  {
		super(images);
    
    this.midlet6 = midlet;
    
    // Components are added in this order from these class names; the casts below expect the
    // matching types.
    getItem(xClass == null ? (xClass = loadClass2("unnamed.NextRacePanel")) : xClass);
    

    this.itemList = ((ItemList)getItemWithStyle(itemListClass == null ? itemListClass = loadClass2("unnamed.ItemList") :
    	itemListClass, midlet.textStyle));
    
    this.mapView = ((HeaderBar)getItemWithStyle(headerBarClass == null ? headerBarClass = loadClass2("unnamed.HeaderBar") :
    	headerBarClass, midlet.focusStyle));
    
    this.thumbnailView = ((LoadingImage)getItem(loadingImageClass == null ? loadingImageClass = loadClass2("unnamed.LoadingImage") :
    	loadingImageClass));
    this.titleLabel = ((SolidBar)getItemWithStyle(solidBarClass == null ? solidBarClass = loadClass2("unnamed.SolidBar") :
    	solidBarClass, midlet.accentStyle));

    
    this.itemGap = 0;
    this.rightLabel = Constants.backLabel;
    // Panel names are paired with the short ids by position.
    setPanelNames(new String[] { "circuitList", "circuitDetails", "circuitInfo" }, new String[] { "cl", "cd", "ci" });
  }
}
