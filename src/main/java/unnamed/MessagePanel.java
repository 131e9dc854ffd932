package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A message prompt panel.
 */
public final class MessagePanel extends ScrollContainer implements SendListener {
    public TextBoxField messageView;

    public LayoutItem yesButton;

    public LayoutItem noButton;

    public int margin;

    private AbortCallback resultListener;

    private Object resultTag;

    private int result;

    /**
     * Static, so the text and labels are shared by all instances and replaced on every showPanel.
     */
    public static String messageText;

    public static String yesLabel;

    public static String noLabel;

    public TextStyle style;

    /**
     * Creates a message prompt panel with the specified text style.
     * 
     * @param style The text style used by the message prompt panel.
     */
    public MessagePanel(GekkoMIDlet midlet, TextStyle style) {
        super(midlet);
        this.style = style;

        setPanelNames(new String[] {"gekkoMessagePanel"}, new String[] {"gmp"}); //$NON-NLS-1$ //$NON-NLS-2$

        this.messageView = (TextBoxField) addItem(new TextBoxField(), style);
        this.yesButton = (LayoutItem) addItem(new LayoutItem(), style);
        this.noButton = (LayoutItem) addItem(new LayoutItem(), style);
        this.setCommands(null);
        this.note = ""; //$NON-NLS-1$
        this.showBack = false;
    }

    /**
     * Called when the object is being displayed.
     */
    public void setStateShown() {
        super.setStateShown();
        // margin must be set before configureLayout, which derives the paddings from it.
        margin = ScrollContainer.defaultMetrics.getNormalHeight() / 2;
        configureLayout();
        layoutItems();
        // positionMessage needs heights from the first layout, and its new top padding needs a
        // second layout.
        positionMessage();
        layoutItems();
        // On touch devices with a negative option, focus starts on that option; otherwise it
        // starts on the positive one.
        if (GekkoMIDlet.isTouchMode() && !noLabel.equals("")) { //$NON-NLS-1$
            setFocus(noButton);
        } else  {
			if (GekkoMIDlet.isTouchMode()) {
			}
			
            setFocus(yesButton);
        }

        // Content taller than the view starts from the top.
        if (AppCanvas.viewBottom - AppCanvas.viewTop < contentHeight) {
            scrollOffset = 0;
        }
    }

    public void onSelect() {
        // Maps the focused button to key code -6 for the positive option or -7 for the negative
        // one.
        if (focusedItem == yesButton) {
            onKeyPress(-6, -6);
        } else {
            onKeyPress(-7, -7);
        }
    }

    private void positionMessage() {
        // Centres the message vertically. Touch mode uses the whole content height and other modes
        // only the message, so a display of 320 and height of 200 give a top padding of 60. Content
        // taller than the display falls back to margin.
        messageView.paddingTop = 0;
        if (GekkoMIDlet.isTouchMode()) {
            if (GekkoMIDlet.getScreenHeight() < contentHeight) {
                messageView.paddingTop = margin;
                return;
            }
            messageView.paddingTop = GekkoMIDlet.getScreenHeight() / 2 - contentHeight / 2;
        } else {
            if (GekkoMIDlet.getScreenHeight() < messageView.getHeight()) {
                messageView.paddingTop = margin;
                return;
            }
            messageView.paddingTop = GekkoMIDlet.getScreenHeight() / 2 - messageView.getHeight() / 2;
        }
    }

    private void configureLayout() {
        // leftLabel and subtitle carry the positive label; rightLabel and footer the negative one.
        super.subtitle = yesLabel;
        super.leftLabel = yesLabel;
        super.rightLabel = noLabel;
        super.footer = noLabel;
        messageView.font = style;
        yesButton.font = style;
        noButton.font = style;
        messageView.fixedWidth = GekkoMIDlet.getScreenWidth();
        messageView.paddingLeft = margin * 3 / 2;
        messageView.paddingRight = margin * 3 / 2;
        messageView.setLabel(new StringBuffer().append("<p center>").append(messageText).append("</p>").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        messageView.paddingTop = ScrollContainer.defaultMetrics.getNormalHeight() / 3;
        messageView.paddingBottom = ScrollContainer.defaultMetrics.getNormalHeight() / 3;
        messageView.enabled = false;
        yesButton.setVisible(false);
        noButton.setVisible(false);

        yesButton.paddingLeft = ScrollContainer.defaultMetrics.getNormalHeight();
        yesButton.paddingRight = ScrollContainer.defaultMetrics.getNormalHeight();
        noButton.paddingLeft = ScrollContainer.defaultMetrics.getNormalHeight();
        noButton.paddingRight = ScrollContainer.defaultMetrics.getNormalHeight();
        noButton.spaceAbove = ScrollContainer.defaultMetrics.getNormalHeight() / 2;

        // Buttons are shown only in touch mode, and only for options that have a label.
        if (GekkoMIDlet.isTouchMode()) {
            if (!yesLabel.equals("")) { //$NON-NLS-1$
                yesButton.setVisible(true);
                yesButton.alignment = Graphics.HCENTER;
                yesButton.text = yesLabel;
                yesButton.enabled = true;
            }
            if (!noLabel.equals("")) { //$NON-NLS-1$
                noButton.setVisible(true);
                noButton.alignment = Graphics.HCENTER;
                noButton.text = noLabel;
                noButton.enabled = true;
            }
        }
    }

    public void onKeyPress(int keyCode, int action) {
        // With this quirk, -6 also goes to the MIDlet's handler before the normal handling below.
        if (GekkoMIDlet.hasLeftSoftKeyQuirk() && action == -6) {
            midlet.handleLeftSoftKey();
        }
        // UP, DOWN, FIRE and the 5 key go to scrolling. Any other code closes the panel only if that
        // option has a label.
        if (action != Canvas.UP && action != Canvas.DOWN && action != Canvas.FIRE && action != Canvas.KEY_NUM5) {
            if (hasValueFor(action)) {
                GekkoMIDlet.setMessageActive(false);
                if (action == -6) {
                    // Result is 1 for the positive option and 2 for any other; 0 means no choice.
                    result = 1;
                } else {
                    result = 2;
                }

                midlet.navigator.popPanelReplacing();

                // Without a listener the parent is told right away. With one, the result is
                // delivered later from setStateIdle.
                if (resultListener == null) {
                    parent.onMessageClosed(keyCode, action);
                }
            }
        } else {
            super.onKeyPress(keyCode, action);
        }
    }

    private static boolean hasValueFor(int action) {
        if (action == -6 && !yesLabel.equals("")) { //$NON-NLS-1$
            return true;
        }
        if (action == -7 && !noLabel.equals("")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Sets the message to be displayed on the panel and labels for the user
     * interaction buttons.
     */
    private static void setMessage(String message, String positiveOption, String negativeOption) {
        messageText = message;
        yesLabel = positiveOption;
        noLabel = negativeOption;
    }

    public void setStateIdle() {
        super.setStateIdle();

        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public void paintItems(Graphics g, int top, int height) {
        int x = 0;

        x += margin;
        // Box geometry: x is margin and width is the display width less two margins. The top is the
        // top argument plus top padding minus margin, and the height is the height argument plus 1.5
        // margins minus top padding. With margin 8 on a 240 display, the box spans x 8 to 232.
        int y = top + messageView.getPaddingTop() - margin;
        int width = GekkoMIDlet.getScreenWidth() - margin * 2;
        int boxHeight = height + margin * 3 / 2 - messageView.getPaddingTop();

        if (!GekkoMIDlet.isBackgroundDisabled()) {
            midlet.dimBackground(g, parent);

            Painter.drawBox(g, x, y, width, boxHeight, style.getBackgroundColor(true), style.getBorderColor(true), false, false);
        }
    }

    public void showPanel(String panel, Object fromPanel, Object tag) {
        super.showPanel(panel, fromPanel, tag);

        // tag must be an Object array of at least five elements: message, positive label, negative
        // label, AbortCallback or null, and a tag value.
        Object[] data = (Object[]) tag;
        setMessage((String) data[0], (String) data[1], (String) data[2]);
        this.resultListener = (AbortCallback) data[3];
        this.resultTag = data[4];
        // Reset so that a close without a choice reports 0.
        this.result = 0;
    }

    public void onSendFailed() {
        // Forwards only when the parent implements SendListener.
        if (parent != null && parent instanceof SendListener)
            ((SendListener) parent).onSendFailed();
    }

    public void onSent() {
        if (parent != null && parent instanceof SendListener)
            ((SendListener) parent).onSent();
    }

}
