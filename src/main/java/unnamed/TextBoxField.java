package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextBoxField extends Widget implements CommandListener {

	public int spacing;
	public boolean editable;
	public boolean defaultEditable;
	private boolean editing;
	private boolean hasFocus;
	private TiledImage content;
	private TiledImage contentCopy;
	private int maxSize;
	private String textValue;
	private int maxChars;
	private String inputMode;
	private String titleText;
	public int preferredWidth;
	public int fixedWidth;
	private int minHeight;
	private TextBox textBox;

	public TextBoxField() {
		this.spacing = 4;
		this.defaultEditable = false;
		this.editing = this.defaultEditable;
		this.hasFocus = this.editable;
		this.content = null;
		this.contentCopy = this.content;
		this.textValue = "";
		this.maxChars = 160;
		this.preferredWidth = -1;
		this.fixedWidth = this.preferredWidth;
		this.minHeight = 0;
		// reset can be overridden, and a subclass's version runs here before that subclass's own
		// constructor body.
		this.reset();
	}

	public void reset() {
		super.reset();
		this.editing = this.defaultEditable;
		this.hasFocus = this.editable;
		this.contentCopy = this.content;
		this.fixedWidth = this.preferredWidth;
		this.inputMode = Constants.backLabel;
		this.titleText = Constants.OK_LABEL;
	}

	public final int getHeight() {
		if (this.contentCopy == null) {
			// Without an image, the height is the wrapped label height plus bottom and top
			// padding, never below minHeight.
			return Math.max(this.minHeight,
					TextLayoutCache.measureText(this.label,
							this.getAvailableWidth() - this.getPaddingLeft() - this.paddingRight, this.getStyle())
					+ this.getPaddingBottom() + this.getPaddingTop());
		}
		// With an image, the label wraps in a width reduced by the image, and the taller of label
		// and image counts.
		return Math.max(this.minHeight,
				Math.max(
						TextLayoutCache.measureText(this.label,
								this.getAvailableWidth() - this.getPaddingLeft() - this.paddingRight
								- this.contentCopy.getWidth2(), this.getStyle()),
								this.contentCopy.getHeight3()) + this.getPaddingBottom() + this.getPaddingTop());
	}

	public final int getAvailableWidth() {
		final int n;
		// A fixedWidth of -1 or less means no limit; otherwise the smaller width wins, e.g. 180
		// available and fixedWidth 150 give 150.
		if ((n = super.owner.getContentWidth() - super.marginLeft - super.marginRight) <= this.fixedWidth || this.fixedWidth <= -1) {
			return n;
		}
		return this.fixedWidth;
	}

	public void paintContent(final Graphics g, final int scroll, final int top, final int bottom) {
		super.screenY = super.yPos + top + this.getPaddingTop() - scroll;
		this.paint(g, super.marginLeft, super.screenY - this.getPaddingTop(), this.getAvailableWidth(),
				this.getHeight());
		if (this.contentCopy != null) {
			this.contentCopy.draw(g,
					this.getAvailableWidth() - super.paddingRight,
					super.screenY + this.getHeight(),
					40);
			TextLayoutCache.drawText(g, this.label,
					this.getPaddingLeft(),
					super.screenY,
					this.getAvailableWidth() - this.contentCopy.getWidth2() - super.paddingRight, 0, this.getStyle(),
					super.selected);
		} else {
			TextLayoutCache.drawText(g, this.label,
					this.getPaddingLeft() + super.marginLeft,
					super.screenY,
					this.getAvailableWidth() - this.getPaddingLeft() - super.paddingRight, 0, this.getStyle(),
					super.selected);
		}
	}

	@Override
	public final boolean isInteractive() {
		// Editable fields count as interactive even when disabled, but never when hidden.
		return (super.enabled || this.hasFocus) && super.visible;
	}

	@Override
	public final void handleAction(final int keyCode, final int action) {
		// While editing, every action except 1 and 6 opens a TextBox preloaded with the label.
		if (this.editing && action != 1 && action != 6) {
			Display.getDisplay(ContentPanel.midlet).setCurrent(
					this.textBox = createTextBox(this.textValue, this.label,
							this.maxChars, this.maxSize, this.inputMode, 2, this.titleText, 4, this));
			return;
		}
		super.handleAction(keyCode, action);
	}

	private static TextBox createTextBox(final String title, final String text, final int n, final int n2,
			final String label, final int n3, final String label2, final int n4, final CommandListener commandListener) {
		final TextBox textBox = new TextBox(title, text, n, n2);
		// Command types 2 and 4 are BACK and OK; commandAction keeps the edited text only for OK.
		final Command command = new Command(label, n3, 1);
		final Command command2 = new Command(label2, n4, 1);
		((Displayable)textBox).addCommand(command2);
		((Displayable)textBox).addCommand(command);
		((Displayable)textBox).setCommandListener(commandListener);
		// The TextBox constructor throws IllegalArgumentException if the label is longer than n
		// characters, which is 160 by default.
		textBox.setMaxSize(n);
		return textBox;
	}

	public void commandAction(final Command command, final Displayable displayable) {
		if (command.getCommandType() == 4) {
			this.label = this.textBox.getString();
		}
		Display.getDisplay(ContentPanel.midlet).setCurrent(GekkoMIDlet.getCanvas());
		ContentPanel.midlet.requestRepaint();
	}
}
