package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import java.util.Vector;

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
   * showData, when given, must be an int[] of scroll X and selected index, as restoreState returns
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
  public final Object restoreState()
  {
   if (isPanel("circuitList"))
   {
      return new int[] { this.scrollOffset, this.itemList.selectedIndex5 };
    }
    
    return super.restoreState();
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
    
    GekkoMIDlet.getTicker().remove(this);
    
    if (isPanel("circuitDetails"))
    {
      // raceTime is parsed as milliseconds since the epoch; a non-numeric value throws
      // NumberFormatException.
      boolean raceHappended = System.currentTimeMillis() > Long.parseLong(RaceData.races[this.selectedIndex3].raceTime);
      Vector uiItems = new Vector();
      
      String title = RaceData.races[this.selectedIndex3].raceName + "<br>" + RaceData.races[this.selectedIndex3].getSubtitle();
      HeaderRow scrollableTitle = new HeaderRow(IconLoader.load(RaceData.races[this.selectedIndex3].iconName), title);
      scrollableTitle.style = this.midlet6.focusStyle;
      uiItems.addElement(scrollableTitle);
      // Each item's text is the action onInit dispatches on: a plain stage, a URL, or a stage, a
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
      this.itemList.x = (GekkoMIDlet.getLineHeight());
     
      setItemArrays((ItemArray[])null);
      setContent(this.itemList);
				
    } else if (isPanel("circuitInfo"))
    {
      this.itemList.setVisible(false);
    	this.thumbnailView.setVisible(true);
    	this.titleLabel.setVisible(true);
    	this.mapView.setVisible(true);
     	
        this.titleLabel.y = GekkoMIDlet.getLineHeight() * 3 / 2;
        
        this.thumbnailView.enabled = false;
        this.mapView.enabled = false;
        this.thumbnailView.baseWidth = GekkoMIDlet.getScreenWidth() -(GekkoMIDlet.getLineHeight() * 5);
        
        this.thumbnailView.baseHeight = GekkoMIDlet.getScreenHeight() / 3;

        this.titleLabel.setLabel(RaceData.races[this.selectedIndex3].circuitName);
    		this.mapView.setLabel(RaceData.races[this.selectedIndex3].description);

    		TiledImage thumbnail;
    		// Thumbnails are cached by address; a miss sends the current request id, and
    		// onImageLoaded drops replies with any other id.
    		if((thumbnail = this.midlet6.images.getImage(focusPrevious())) == null) {	
    				this.thumbnailView.setImageLoaded(false);
    			this.midlet6.newsFeed.requestImage(this.focusPrevious(),
    					this.thumbnailView.getHeight2(),
    					this.thumbnailView.getHeight(),
    					this, ((GekkoMIDlet)this.midlet6).screens.currentRequest);
  
  			} else {
  				
  				this.thumbnailView.setImageLoaded(true);
  			  this.thumbnailView.image = thumbnail;
  			}
    		
    	this.thumbnailView.setVisible(true);
    	this.setContent(this.thumbnailView);
    	
    } else {

    	FormItem[] lastAddresses = new FormItem[RaceData.races.length];

      for (int x = 0; x < lastAddresses.length; x++)
      {
    
      	String itemTitle = RaceData.races[x].getSubtitle() + "<br>" + RaceData.races[x].raceName;
      	lastAddresses[x] = new ListScreen(itemTitle, "circuitDetails", x, IconLoader.load(RaceData.races[x].iconName));
      }
      
      this.itemList.enabled = true;
      this.itemList.x = GekkoMIDlet.getLineHeight();

      this.itemList.setItems(lastAddresses);
      GekkoMIDlet.getTicker().add((Tickable)this);
  			
      setContent(this.itemList);
      // savedScrollY holds the selected index saved by restoreState.
      this.itemList.selectAndScroll(this.savedScrollY);
    }
    
    invalidate();
    this.scrollOffset = (this.savedScrollX);
  }
  
  // URL of the thumbnail of the selected circuit
  private String focusPrevious() {
  	// Built from the race's imageName, so a race always maps to the same cache key.
  	return "http://download.example/f1app/trackImages/" + RaceData.races[this.selectedIndex3].imageName + "_thumb.png";
  }
  
  public final void onInit()
  {
    // The selected item must be an AbstractWidget; its text is the action string.
    AbstractWidget s = (AbstractWidget)this.itemList.getSelectedItem();
    String action = s.text;
    
    System.err.println("action: " + action);
    System.err.println("panelName: " + this.panelName);
    
    if ((action != null) && (action.length() > 0)) {
      // Prefixes are checked before the panel, so these actions behave alike on every panel.
      if ((action.startsWith("qualifyingResults")) || (action.startsWith("raceResults"))) {
        // Text after the first dot must be an integer. Example: raceResults.3 shows stage
        // raceResults with index 3.
        int indexNumber = Integer.parseInt(action.substring(action.indexOf(".") + 1));
        String stage_id = action.substring(0, action.indexOf("."));
        ((GekkoMIDlet)this.midlet6).screens.show(stage_id, new Integer(indexNumber));
      } else if (action.startsWith("raceNews")) {
        // News opens with the race index and -1 as second value.
        int newsId = Integer.parseInt(action.substring(action.indexOf(".") + 1));
        String newsStage = action.substring(0, action.indexOf("."));
        ((GekkoMIDlet)this.midlet6).screens.show(newsStage, new int[] { newsId, -1 });
      } else if (action.startsWith("circuitInfo")) {
        ((GekkoMIDlet)this.midlet6).screens.show(action);
      } else if (isPanel("circuitList")) {
        ((GekkoMIDlet)this.midlet6).screens.show(action, new Integer(s.index2));
      } else if (isPanel("circuitDetails")) {
        if ("telemetry".equals(action)) {
          ((GekkoMIDlet)this.midlet6).screens.show(action);
        }
        else if (action.indexOf("http://") == 0)
        {
        	((GekkoMIDlet)this.midlet6).screens.open("video", action);
        	
        }
        else
        {
          int newsId = Integer.parseInt(action.substring(action.indexOf(".") + 1));
          String newsStage = action.substring(0, action.indexOf("."));
          ((GekkoMIDlet)this.midlet6).screens.show(newsStage, new Integer(newsId));
        }
      }
    } else {
      // Items without an action fall back to the default handling.
      super.onInit();
    }
  }
  
  /**
   * itemIndex is the request id the image was asked with, not a list position.
   */
  public final void onImageLoaded(byte[] png, int itemIndex) {

  	// Ignore responses to older requests
  	if (((GekkoMIDlet)this.midlet6).screens.currentRequest != itemIndex) {
  		return;
  	}
  	
  	try
    {
    	// Bytes are stored first, then read back as a TiledImage; a failure is printed and the
    	// placeholder stays.
    	this.midlet6.images.putImageBytes(focusPrevious(), png);
    	this.thumbnailView.image = this.midlet6.images.getImage(focusPrevious());
    	this.thumbnailView.setImageLoaded(true);
      invalidate();
      ((GekkoMIDlet)this.midlet6).repaintAll();
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }
  
  public final void hideThumbnail(String caption, int current)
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
    addComponent(xClass == null ? (xClass = loadClass2("x")) : xClass);
    

    this.itemList = ((ItemList)addComponent(itemListClass == null ? itemListClass = loadClass2("dw") :
    	itemListClass, midlet.textStyle));
    
    this.mapView = ((HeaderBar)addComponent(headerBarClass == null ? headerBarClass = loadClass2("ag") :
    	headerBarClass, midlet.focusStyle));
    
    this.thumbnailView = ((LoadingImage)addComponent(loadingImageClass == null ? loadingImageClass = loadClass2("cy") :
    	loadingImageClass));
    this.titleLabel = ((SolidBar)addComponent(solidBarClass == null ? solidBarClass = loadClass2("cv") :
    	solidBarClass, midlet.accentStyle));

    
    this.margin = 0;
    this.backgroundColor = Palette.BACKGROUND;
    // Panel names are paired with the short ids by position.
    setPanels(new String[] { "circuitList", "circuitDetails", "circuitInfo" }, new String[] { "cl", "cd", "ci" });
  }
}
