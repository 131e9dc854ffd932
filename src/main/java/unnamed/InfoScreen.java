package unnamed;

import com.veltenia.vodafonemclaren.MIDlet;

public final class InfoScreen extends ScrollContainer {
	
	/**
	 * Text item showing the info page.
	 */
	private ShadedTextField infoPanel;
	
	private String returnTo;
	
	public InfoScreen(MIDlet midlet){
		super(midlet);
		
		getItem(NextRacePanel.class);
		this.infoPanel = (ShadedTextField) getItemWithStyle(ShadedTextField.class, midlet.accentStyle);
		setPanelNames(new String[] {"about", "info1", "help"}, new String[] {"a", "i1","h"}); //$NON-NLS-1$ //$NON-NLS-2$
	}


	public void showPanel(String panel, Object fromPanel, Object tag){
		super.showPanel(panel, fromPanel, tag);
		
		// tag must be a String panel name or null. Null means there is no panel to return to.
		this.returnTo = (String) tag;
		
	
	}
	
	public void setStateShown(){
		super.setStateShown();
		// OK is shown when a return panel is set, Back otherwise.
		if (returnTo == null) {
			this.rightLabel = Constants.backLabel;
		} else {
			this.rightLabel = Constants.OK_LABEL;
		}

		String text;
		// Any panel other than "about" and "info1" shows the help text.
		if (isPanel("about")) {  //$NON-NLS-1$
			text = "<p>The use of the application is free, however data charges may apply in accordance with your tariff.</p><p>This application has been brought to you by Northwind Mobile in cooperation with Falcon Racing Team. All rights reserved.</p>";
		} else if (isPanel("info1")) {  //$NON-NLS-1$
			text = "<b>Introduction</b><br><br>Welcome to Falcon Racing Team, the free mobile news and results application is brought to you by Northwind Mobile. The update service in the application requires your phone to connect to the Internet. To connect and receive updates you must confirm the connection request shown by your phone. Refer to your operator's data tariff if you are uncertain about costs.";
		} else {
			text = "<b>Help</b><br><br> The update service in the application requires your phone to connect to the Internet. You will need to confirm the connection request the first time you connect. Some phones may have minor issues with the update connection. Please check the following: <br><br> 1. If you get a warning message every time the application connects go to the application settings on your phone and change settings to only ask first time.<br>2. If the application does not connect check that you are using the correct Internet connection. Normally you should be using the Internet or Web connection if there are several connections available. <br>3. If you are still having problems first check with your operator that you have the correct settings and then send us the information about your phone, operator and the application to support@studio.example <br> Refer to your operator's data tariff if you are uncertain about costs when using the application.";
		}
		infoPanel.setLabel(text);
		infoPanel.roundedTop = true;
		// The text item is not interactive; it only receives focus.
		infoPanel.enabled = false;
		setCommands(null);
		setFocus(infoPanel);
		layoutItems(); 
	}

	
	public void onKeyPress(int x, int y) {
		// Codes 1 and 6, or no return panel, use the default handling. Any other code returns to
		// the named panel.
		if (y == 1 || y == 6 || returnTo == null)
			super.onKeyPress(x, y);
		else
			midlet.navigator.showPanel(returnTo);
	}

}
