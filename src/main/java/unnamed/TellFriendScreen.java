/*
 * Lets the user send a share text message to a phone number that is either typed in or picked from
 * a phonebook search. The constructor takes the form items from the container and the contact and
 * messaging services from PlatformServices, and configureScreen shows one of three layouts
 * depending on which services exist. onSelect routes by the focused item: Search starts a
 * background thread that fills contacts and the list, picking a list row copies its number into
 * numberField, and Send hands the number to messageSender. That sender later reports back through
 * onSent or onSendFailed. The static keysEnabled flag is shared between the search thread and
 * onMessageClosed.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import javax.microedition.lcdui.Canvas;

public final class TellFriendScreen extends ScrollContainer implements SendListener
{
    private ShadedTextField searchPrompt;
    private LabelItem nameField;
    private LayoutItem searchButton;
    private ItemList contactList;
    private ShadedTextField numberPrompt;
    private LabelItem numberField;
    private LayoutItem sendButton;
    private ContactSearcher contactSource;
    /**
     * Rows of {name, number} filled by the contact search; a row index equals the MessageLabel
     * index and contactList.focusIndex, and each search replaces the array with a fresh 25-row
     * one.
     */
    private String contacts[][];
    /**
     * Static, so it is shared by every instance; the search thread clears it while it runs and
     * onMessageClosed ignores keys until it is set again.
     */
    public static boolean keysEnabled = true;
    private MessageSender messageSender;

    public TellFriendScreen(MIDlet midlet)
    {
        super(midlet);
        searchPrompt = (ShadedTextField)getItemWithStyle(ShadedTextField.class, midlet.accentStyle);
        nameField = (LabelItem)getItemWithStyle(LabelItem.class, midlet.loadingStyle);
        searchButton = (LayoutItem)getItemWithStyle(LayoutItem.class, midlet.menuStyle);
        contactList = (ItemList)getItem(ItemList.class);
        numberPrompt = (ShadedTextField)getItemWithStyle(ShadedTextField.class, midlet.accentStyle);
        numberField = (LabelItem)getItemWithStyle(LabelItem.class, midlet.loadingStyle);
        sendButton = (LayoutItem)getItemWithStyle(LayoutItem.class, midlet.menuStyle);
        contactSource = PlatformServices.createPimService();
        messageSender = PlatformServices.createMessagingService();
        // With search disabled the searcher is dropped, so configureScreen takes its number-only
        // branch.
        if(GekkoMIDlet.isContactSearchDisabled())
            contactSource = null;
        rightLabel = Constants.backLabel;
        message = Constants.OK_LABEL;
        setPanelNames(new String[] {
            "tellfriend"
        }, new String[] {
            "tf"
        });
    }

    /**
     * Only the search button, contact list and send button react; any other focused item is
     * ignored.
     */
    public final void onSelect()
    {
        if(focusedItem == searchButton)
        {
            searchContacts();
            // Resets the number to the empty placeholder, so a number picked from an earlier
            // search is not kept.
            numberField.setLabel(Constants.emptyPhone);
            return;
        }
        if(focusedItem == contactList)
        {
            // Column 1 holds the number; the "no matches" list is disabled, which keeps this
            // lookup to rows the search filled.
            String number = contacts[contactList.focusIndex][1];
            numberField.setLabel(number);
            setFocus(sendButton);
            return;
        }
        if(focusedItem == sendButton)
        {
            sendMessage();
            setFocus(numberField);
        }
    }

    /**
     * Shows and repaints the sending notice before calling send; this screen is passed as the
     * SendListener, so the outcome arrives later through onSent or onSendFailed.
     */
    private void sendMessage()
    {
        showMessage(Constants.sendingText, Constants.OK_LABEL, "", GekkoMIDlet.messageIcon);
        ContentPanel.midlet.requestRepaint();
        messageSender.send(this, numberField.getValue(), Constants.shareMessage);
    }

    public final void onSendFailed()
    {
        showMessage(Constants.sendFailedText, Constants.OK_LABEL, "", GekkoMIDlet.messageIcon);
        ContentPanel.midlet.requestRepaint();
    }

    public final void onSent()
    {
        showMessage(Constants.messageSentText, Constants.OK_LABEL, "", GekkoMIDlet.messageIcon);
        ContentPanel.midlet.requestRepaint();
    }

    public final void showSearchProgress(Object count)
    {
        // count must be an Integer, or the cast throws.
        showMessage((new StringBuffer()).append(Constants.searchingText).append(" (").append((Integer)count).append(")").toString(), "", "", GekkoMIDlet.messageIcon);
        ContentPanel.midlet.requestRepaint();
    }

    /**
     * An empty name only shows the minimum-characters notice; otherwise the list is hidden and
     * disabled until the thread refills it.
     */
    private void searchContacts()
    {
        if("".equals(nameField.getValue()))
        {
            showMessage(Constants.minCharsText, Constants.OK_LABEL, "", GekkoMIDlet.messageIcon);
            return;
        } else
        {
            contactList.setVisible(false);
            contactList.enabled = false;
            layoutItems();
            // The array is sized to 25 rows here, and the search gets this exact array to fill.
            contacts = new String[25][2];
            // The phonebook search runs off the UI thread
            new Thread() {

                // Both fields hold the enclosing screen and are set in the instance initializer
                // below.
                private final TellFriendScreen outer;
                private final TellFriendScreen self;

                public final void run()
                {
                    // Key handling in onMessageClosed is off for the whole search, so the progress
                    // notice cannot be dismissed midway.
                    TellFriendScreen.keysEnabled = false;
                    // The count that comes back chooses the outcome: above zero lists that many
                    // rows, zero shows a disabled "no matches" entry, and below zero means
                    // phonebook search is not supported.
                    int count = getContactSource(self).search(getNameField(self).getValue(), getContacts(self), outer);
                    TellFriendScreen.keysEnabled = true;
                    // Removes the progress notice before the results or the unsupported message
                    // are shown.
                    ContentPanel.hideMessage();
                    if(count > 0)
                    {
                        FormItem items[] = new FormItem[count];
                        for(int row = 0; row < count; row++)
                            items[row] = new MessageLabel(getContacts(self)[row][0], "", row);

                        // Setting the items, enabling the list and showing it all come before
                        // layoutItems, so the layout includes the list.
                        getContactList(self).setItems(items);
                        getContactList(self).enabled = true;
                        getContactList(self).setVisible(true);
                        self.layoutItems();
                    } else
                    if(count == 0)
                    {
                        FormItem baseitem[] = new FormItem[1];
                        baseitem[0] = new MessageLabel(Constants.noMatchesText, "", 0);
                        getContactList(self).setItems(baseitem);
                        getContactList(self).setVisible(true);
                        getContactList(self).enabled = false;
                        self.layoutItems();
                    } else
                    {
                        // onMessageClosed compares status with this exact text to reset the screen, so
                        // both must change together.
                        self.showMessage("Does not support contact list", Constants.OK_LABEL, "", GekkoMIDlet.messageIcon);
                    }
                    ContentPanel.midlet.requestRepaint();
                }

                
                {
                    self = TellFriendScreen.this;
                    outer = TellFriendScreen.this;
                }
            }.start();
            return;
        }
    }

    /**
     * configureScreen may focus numberField, but focus is then always set to nameField.
     */
    public final void setStateShown()
    {
        super.setStateShown();
        configureScreen();
        searchButton.text = Constants.searchLabel;
        sendButton.text = Constants.sendLabel;
        setCommands(null);
        setFocus(nameField);
    }

    /**
     * Picks one of three layouts: with no messageSender only the no-SMS prompt shows; with a
     * sender but no usable searcher only the number entry shows; with both the name search appears
     * as well.
     */
    private void configureScreen()
    {
        searchButton.text = Constants.searchLabel;
        sendButton.text = Constants.sendLabel;
        rightLabel = Constants.backLabel;
        footer = Constants.backLabel;
        searchPrompt.roundedTop = true;
        searchPrompt.paddingLeft = GekkoMIDlet.getSpacing();
        searchPrompt.paddingRight = GekkoMIDlet.getSpacing();
        numberPrompt.roundedTop = true;
        numberPrompt.paddingLeft = GekkoMIDlet.getSpacing();
        numberPrompt.paddingRight = GekkoMIDlet.getSpacing();
        if(messageSender == null)
        {
            searchPrompt.setVisible(true);
            searchPrompt.enabled = true;
            searchPrompt.setLabel(Constants.noSmsText);
            numberPrompt.setVisible(false);
            nameField.setVisible(false);
            contactList.setVisible(false);
            numberField.setVisible(false);
            sendButton.setVisible(false);
            searchButton.setVisible(false);
        } else
        {
            searchPrompt.enabled = false;
            numberPrompt.enabled = false;
            contactList.setVisible(false);
            contactList.enabled = false;
            numberField.maxWidth = GekkoMIDlet.getMaxTextWidth();
            // Input mode 2 is used for the number and mode 1 for the name.
            numberField.inputMode = 2;
            numberField.setLabel(Constants.emptyPhone);
            numberField.text = Constants.NUMBER_INPUT_TITLE;
            numberField.configureInput(Constants.NUMBER_INPUT_TITLE, 50, Constants.backLabel, Constants.OK_LABEL, 0);
            sendButton.text = Constants.sendLabel;
            if(contactSource != null && contactSource.isAvailable())
            {
                searchPrompt.setLabel("<p>To search your phonebook, enter your friend's name in the box below and press  \"Search\".</p>");
                numberPrompt.setLabel("<p>Or just enter their number below and press \"Send\". Standard text rates will apply.</p>");
                nameField.maxWidth = GekkoMIDlet.getMaxTextWidth();
                nameField.text = Constants.NAME_INPUT_TITLE;
                nameField.configureInput(Constants.NAME_INPUT_TITLE, 50, Constants.backLabel, Constants.OK_LABEL, 0);
                nameField.inputMode = 1;
                nameField.setLabel("");
                searchButton.text = Constants.searchLabel;
                setFocus(nameField);
            } else
            {
                searchPrompt.setVisible(false);
                numberPrompt.setLabel("<p>Or just enter their number below and press \"Send\". Standard text rates will apply.</p>");
                nameField.setVisible(false);
                searchButton.setVisible(false);
                setFocus(numberField);
            }
        }
        // Runs after every visibility change above, so the layout matches the chosen branch.
        layoutItems();
    }

    /**
     * value holds the key code that closed the message.
     */
    public final void onMessageClosed(int type, int value)
    {
        // only the soft keys (-6, -7) are handled, and not while a search runs
        if(keysEnabled && (value == -6 || value == -7))
        {
            super.onMessageClosed(type, value);
            // Matching this exact text means the search reported no phonebook support, so the
            // screen is rebuilt into its configured layout; any other message returns focus to the
            // contact list.
            if(status.equals("Does not support contact list"))
            {
                ContentPanel.hideMessage();
                configureScreen();
                searchButton.text = Constants.searchLabel;
                sendButton.text = Constants.sendLabel;
            } else
            {
                setFocus(contactList);
                // items stays null until a search has filled the list, so the reselect only runs
                // after one.
                if(contactList.items != null)
                    contactList.selectAndScroll(contactList.focusIndex);
            }
        }
    }

    /**
     * Up from the number field jumps to the last list entry, and the -6 soft key is never passed
     * to the container.
     */
    public final void onKeyPress(int keyCode, int key)
    {
        if(key == Canvas.UP && focusedItem == numberField && contactList.items != null)
            contactList.selectAndScroll(contactList.size() - 1);
        if(key != -6)
            super.onKeyPress(keyCode, key);
    }

    /**
     * Static accessors used by the search thread to reach the enclosing screen's fields.
     */
    public static String[][] getContacts(TellFriendScreen screen)
    {  return screen.contacts;  }

    public static LabelItem getNameField(TellFriendScreen screen)
    {  return screen.nameField;  }

    public static ItemList getContactList(TellFriendScreen screen)
    {  return screen.contactList;  }

    public static ContactSearcher getContactSource(TellFriendScreen screen)
    {  return screen.contactSource;  }
}
