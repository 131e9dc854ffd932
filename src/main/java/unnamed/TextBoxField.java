/*
 * A labelled row that can open a full-screen TextBox to edit its label and can show an image at
 * its right edge. The constructor calls reset last, and reset copies the default fields into the
 * working ones, so a later reset restores the defaults. getHeight and paintContent both size
 * against getAvailableWidth: the owner's content width minus margins, capped by fixedWidth when
 * one is set. Editing first runs handleAction, which shows and keeps the TextBox. commandAction
 * then copies the text back on OK and returns to the main canvas.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextBoxField extends Widget implements CommandListener {

	public int spacing;
	public boolean defaultFocusable;
	public boolean defaultEditable;
	/**
	 * Assigned only from defaultEditable and defaultFocusable, in the constructor and in reset.
	 */
	private boolean editable;
	private boolean focusable;
	private TiledImage content;
	private TiledImage contentCopy;
	private int constraints;
	private String boxTitle;
	private int maxChars;
	private String backLabel;
	private String okLabel;
	/**
	 * A value of -1 or below means no fixed width.
	 */
	public int defaultFixedWidth;
	public int fixedWidth;
	private int minHeight;
	private TextBox textBox;

	public TextBoxField() {
		this.spacing = 4;
		this.defaultEditable = false;
		this.editable = this.defaultEditable;
		this.focusable = this.defaultFocusable;
		this.content = null;
		this.contentCopy = this.content;
		this.boxTitle = "";
		this.maxChars = 160;
		this.defaultFixedWidth = -1;
		this.fixedWidth = this.defaultFixedWidth;
		this.minHeight = 0;
		this.reset();
	}

	public void reset() {
		super.reset();
		this.editable = this.defaultEditable;
		this.focusable = this.defaultFocusable;
		this.contentCopy = this.content;
		this.fixedWidth = this.defaultFixedWidth;
		this.backLabel = Constants.backLabel;
		this.okLabel = Constants.OK_LABEL;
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
		// With an image, the label wraps in the width left beside it, and the taller of label and
		// image sets the height. For example, a label of 30, an image of 40 and padding of 4 and 8
		// give 52.
		return Math.max(this.minHeight,
				Math.max(
						TextLayoutCache.measureText(this.label,
								this.getAvailableWidth() - this.getPaddingLeft() - this.paddingRight
								- this.contentCopy.getWidth(), this.getStyle()),
								this.contentCopy.getHeight()) + this.getPaddingBottom() + this.getPaddingTop());
	}

	public final int getAvailableWidth() {
		final int width;
		// Example: content width 200 with margins 10 and 10 gives 180. A fixedWidth of 150 returns
		// 150, while 190 or -1 returns 180.
		if ((width = super.owner.getContentWidth() - super.marginLeft - super.marginRight) <= this.fixedWidth || this.fixedWidth <= -1) {
			return width;
		}
		return this.fixedWidth;
	}

	public void paintContent(final Graphics g, final int scroll, final int top, final int bottom) {
		super.screenY = super.yPos + top + this.getPaddingTop() - scroll;
		this.paint(g, super.marginLeft, super.screenY - this.getPaddingTop(), this.getAvailableWidth(),
				this.getHeight());
		if (this.contentCopy != null) {
			// The image is anchored by its bottom-right corner, inset from the available width by
			// the right padding.
			this.contentCopy.draw(g,
					this.getAvailableWidth() - super.paddingRight,
					super.screenY + this.getHeight(),
					Graphics.BOTTOM | Graphics.RIGHT);
			TextLayoutCache.drawText(g, this.label,
					this.getPaddingLeft(),
					super.screenY,
					this.getAvailableWidth() - this.contentCopy.getWidth() - super.paddingRight, 0, this.getStyle(),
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
		// Focusable fields count as interactive even when disabled, but never when hidden.
		return (super.enabled || this.focusable) && super.visible;
	}

	@Override
	public final void handleAction(final int keyCode, final int action) {
		// In an editable field, every action except UP and DOWN opens a TextBox preloaded with the label.
		if (this.editable && action != Canvas.UP && action != Canvas.DOWN) {
			// The TextBox is kept in textBox so that commandAction can read the edited string.
			Display.getDisplay(ContentPanel.midlet).setCurrent(
					this.textBox = createTextBox(this.boxTitle, this.label,
							this.maxChars, this.constraints, this.backLabel, Command.BACK, this.okLabel, Command.OK, this));
			return;
		}
		super.handleAction(keyCode, action);
	}

	private static TextBox createTextBox(final String title, final String text, final int maxSize, final int constraints,
			final String backLabel, final int backType, final String okLabel, final int okType, final CommandListener listener) {
		final TextBox textBox = new TextBox(title, text, maxSize, constraints);
		// commandAction keeps the edited text only for the OK command.
		final Command back = new Command(backLabel, backType, 1);
		final Command ok = new Command(okLabel, okType, 1);
		textBox.addCommand(ok);
		textBox.addCommand(back);
		textBox.setCommandListener(listener);
		// The TextBox constructor throws IllegalArgumentException if the label is longer than maxSize
		// characters, which is 160 by default.
		textBox.setMaxSize(maxSize);
		return textBox;
	}

	/**
	 * Both buttons return to the main canvas and request a repaint, so the field shows the new
	 * label at once.
	 */
	public void commandAction(final Command command, final Displayable displayable) {
		if (command.getCommandType() == Command.OK) {
			this.label = this.textBox.getString();
		}
		Display.getDisplay(ContentPanel.midlet).setCurrent(GekkoMIDlet.getCanvas());
		ContentPanel.midlet.requestRepaint();
	}
}
