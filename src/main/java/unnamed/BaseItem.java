package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * An editable text field. Its value is the label; selecting the field edits it in a native
 * TextBox, and OK stores the edited text as the new value.
 */
public abstract class BaseItem extends Widget implements CommandListener {
	/** True while the TextBox is shown. */
	public boolean editing;
	/** Typed characters not yet part of the value; the native TextBox leaves none. */
	public String pendingText = "";
	/** The x where the value text starts, set by the subclass before painting. */
	public int textX;
	public int boxX;
	/** 1 for text, 2 for a phone number. */
	public int inputMode = 1;
	private String title = "";
	private int maxChars = 160;
	private String backLabel = "";
	private String okLabel = Constants.OK_LABEL;
	private int constraints;
	private TextBox textBox;

	public final void configureInput(String title, int maxChars, String backLabel, String okLabel, int constraints) {
		this.title = title;
		this.maxChars = maxChars;
		this.backLabel = backLabel;
		this.okLabel = okLabel;
		this.constraints = constraints;
	}

	public final String getValue() {
		return this.label;
	}

	/** The value as drawn. */
	public final String getDisplayText(boolean focused) {
		return this.label;
	}

	/**
	 * Draws the value at textX and screenY, inside the clip the subclass has set.
	 */
	public void paintContent(Graphics g, int scroll, int top, int bottom) {
		this.getCurrentFont().drawString(g, this.getDisplayText(true), this.textX, this.screenY,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The select keys (-6 and FIRE) open a TextBox preloaded with the value; other keys move as usual.
	 */
	public void handleAction(int keyCode, int action) {
		if (action == -6 || action == Canvas.FIRE) {
			this.textBox = new TextBox(this.title, this.label, this.maxChars,
					(this.inputMode == 2 ? TextField.PHONENUMBER : TextField.ANY) | this.constraints);
			this.textBox.addCommand(new Command(this.okLabel, Command.OK, 1));
			this.textBox.addCommand(new Command(this.backLabel, Command.BACK, 1));
			this.textBox.setCommandListener(this);
			this.editing = true;
			Display.getDisplay(ContentPanel.midlet).setCurrent(this.textBox);
			return;
		}
		super.handleAction(keyCode, action);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			this.label = this.textBox.getString();
		}
		this.editing = false;
		Display.getDisplay(ContentPanel.midlet).setCurrent(GekkoMIDlet.getCanvas());
		ContentPanel.midlet.requestRepaint();
	}
}
