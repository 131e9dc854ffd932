package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextAttributes {

	public int face;
	public TextStyle style;
	public int normalColor;
	public int focusColor;
	public int alignment;
	public boolean noBreak;

	public TextAttributes(final TextStyle style) {
		this.face = 0;
		// paintLine draws with focusColor when a line is selected and with normalColor otherwise.
		this.normalColor = style.getTextColor(false);
		this.focusColor = style.getTextColor(true);
		this.alignment = Graphics.LEFT;
		this.style = style;
		this.noBreak = false;
	}
}
