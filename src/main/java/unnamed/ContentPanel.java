/*
 * Base class for screens: it holds the labels, titles and flags a screen shows, one command group,
 * and a single midlet reference that every panel shares through a static field. Subclasses
 * override the empty paint, key, pointer and command hooks. The lifecycle methods showPanel,
 * setStateShown, activate, deactivate and hide only move the state that isActive reads, and
 * showPanel also records the panel name. Message dialogs are not drawn here; they are shown and
 * dismissed by asking the navigator to replace or leave the panel named gekkoMessagePanel.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base panel. State is 1 at construction, 2 after showPanel or hide, 3 after setStateShown or
 * deactivate, and 4 after activate. Only isActive reads it.
 */
public abstract class ContentPanel {
    /**
     * Command groups. setCommands stores a single group, so index 0 is the only group ever held.
     * The field stays null until setCommands is given a non-null array.
     */
    private Command[][] commandGroups;
    /**
     * Index of the group that getCommands and computeMaxLabelWidth read. Only resetGroup writes
     * it, and it starts at 0.
     */
    private int groupIndex;
    public String currentPanel;
    public String[] panelNames;
    public String[] panelIds;
    public Object[] panelData;
    /**
     * Width of the widest command label in the current group plus 10 pixels, set by
     * computeMaxLabelWidth.
     */
    public int commandWidth;
    public String leftLabel;
    public String subtitle;
    public String message;
    public String rightLabel;
    public String footer;
    public String note;
    public boolean showTitle;
    public boolean showBack;
    public boolean showChrome;
    public boolean hasCommands;
    volatile public String status;
    /**
     * Shared by every panel. Each constructor that takes a midlet overwrites it, so the panel
     * constructed last decides its value for all panels.
     */
    public static GekkoMIDlet midlet;
    public int scrollOffset;
    public int selectedIndex;
    public ContentPanel parent;
    private int state;

    public ContentPanel() {
        this.panelNames = null;
        this.panelData = null;
        this.leftLabel = "";
        this.subtitle = "";
        this.message = "";
        this.rightLabel = "";
        this.footer = "";
        this.note = "";
        this.showTitle = true;
        this.showBack = true;
        this.showChrome = true;
        this.hasCommands = false;
        this.status = "";
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        this.parent = null;
        this.state = 1;
    }

    /**
     * mode is not stored, so this constructor sets the same fields as the one-argument
     * constructor.
     */
    public ContentPanel(final GekkoMIDlet midlet, final int mode) {
        this.panelNames = null;
        this.panelData = null;
        this.leftLabel = "";
        this.subtitle = "";
        this.message = "";
        this.rightLabel = "";
        this.footer = "";
        this.note = "";
        this.showTitle = true;
        this.showBack = true;
        this.showChrome = true;
        this.hasCommands = false;
        this.status = "";
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        this.parent = null;
        this.state = 1;
        ContentPanel.midlet = midlet;
        this.hasCommands = false;
    }

    public ContentPanel(final GekkoMIDlet midlet) {
        this.panelNames = null;
        this.panelData = null;
        this.leftLabel = "";
        this.subtitle = "";
        this.message = "";
        this.rightLabel = "";
        this.footer = "";
        this.note = "";
        this.showTitle = true;
        this.showBack = true;
        this.showChrome = true;
        this.hasCommands = false;
        this.status = "";
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        this.parent = null;
        this.state = 1;
        ContentPanel.midlet = midlet;
    }

    /**
     * The two arrays are parallel: entry i of ids pairs with entry i of panelNames. A second call
     * prints a warning that quotes the new first name, but it still replaces both arrays. Unequal
     * lengths throw before anything is stored.
     */
    public final void setPanelNames(final String[] panelNames, final String[] ids) {
        if (this.panelNames != null) {
            System.err.println("Warning: don't initialize twice - ContentPanel.setPanelNames: " + panelNames[0]);
        }
        if (panelNames.length != ids.length) {
            throw new IllegalArgumentException("There must be exactly one panel name per panel id");
        }
        this.panelIds = ids;
        this.panelNames = panelNames;
    }

    public void onSizeChanged() {
    }

    /**
     * Closes the message dialog by sending a back command for the message panel name through the
     * shared midlet's navigator, so midlet must already be set.
     */
    public static void hideMessage() {
        ContentPanel.midlet.navigator.onBackCommand("gekkoMessagePanel");
    }

    public final void showMessage(final String text, final String yesLabel, final String noLabel, final int type) {
        showMessageWithCallback(text, yesLabel, noLabel, null, null);
    }

    public final void showMessage(final String text, final String yesLabel, final String noLabel) {
        showMessageWithCallback(text, yesLabel, noLabel, null, null);
    }

    /**
     * The message panel receives five values in this order: text, yesLabel, noLabel, callback,
     * tag.
     */
    public static void showMessageWithCallback(final String text, final String yesLabel, final String noLabel, final AbortCallback callback, final Object tag) {
        ContentPanel.midlet.navigator.replacePanel("gekkoMessagePanel", new Object[] { text, yesLabel, noLabel, callback, tag });
    }

    /**
     * Needs setCommands to have stored a group first. Labels are measured in the unselected
     * default font. Example: labels 30 and 42 pixels wide give 42 + 10 = 52.
     */
    public final void computeMaxLabelWidth() {
        this.commandWidth = 0;
        for (int i = 0; i < this.commandGroups[this.groupIndex].length; ++i) {
            final TextFont style = ScrollContainer.defaultMetrics.getStyle(false);
            if (style.stringWidth(this.commandGroups[this.groupIndex][i].getLabel()) > this.commandWidth) {
                this.commandWidth = style.stringWidth(this.commandGroups[this.groupIndex][i].getLabel());
            }
        }
        this.commandWidth += 10;
    }

    /**
     * Canvas commands are removed first and are added again only when this panel is
     * PanelStage.root, so a panel that is off stage just stores its group. A null array keeps any
     * group already stored, so hasCommands stays true once it has been set.
     */
    public final void setCommands(final Command[] array) {
        if (GekkoMIDlet.getCanvas() != null) {
            GekkoMIDlet.getCanvas().removeCommands();
        }
        if (array != null) {
            this.commandGroups = new Command[][] { array };
        }
        this.hasCommands = (this.commandGroups != null);
        if (PanelStage.root == this) {
            GekkoMIDlet.getCanvas().addCommands();
        }
    }

    public final void resetGroup() {
        this.groupIndex = 0;
    }

    /**
     * Returns the current group, and throws if no group has been stored yet.
     */
    public final Command[] getCommands() {
        return this.commandGroups[this.groupIndex];
    }

    public void paint(final Graphics graphics, final int x, final int y, final Viewport viewport) {
    }

    /**
     * By default, the key that closed a message marks the panel done.
     */
    public void onMessageClosed(final int keyCode, final int action) {
        this.activate();
    }

    public void onPointerPress(final int x, final int y) {
    }

    public void onPointerRelease(final int x, final int y) {
    }

    public String translateLabel(final String label) {
        return label;
    }

    public void onCommand() {
    }

    public void onKeyPress(final int keyCode, final int action) {
    }

    public Object getDefaultState() {
        return null;
    }

    public Object getState() {
        return null;
    }

    /**
     * Remembers the panel name that isPanel compares against. data and argument are left for
     * subclasses to use.
     */
    public void showPanel(final String currentPanel, final Object data, final Object argument) {
        this.currentPanel = currentPanel;
        this.state = 2;
    }

    public void setStateShown() {
        this.state = 3;
    }

    public void activate() {
        this.state = 4;
    }

    public void deactivate() {
        this.state = 3;
    }

    public void hide() {
        this.state = 2;
    }

    public void setStateIdle() {
        this.state = 1;
    }

    public final boolean isActive() {
        return this.state == 4;
    }

    /**
     * Returns false until showPanel has stored a name. A null argument throws.
     */
    public final boolean isPanel(final String panelName) {
        return panelName.equals(this.currentPanel);
    }

    static {
        ContentPanel.midlet = null;
    }
}
