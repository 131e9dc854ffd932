package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextCursor {

	public int tempIndex;
	public TextStyle source;
	public int startOffset;
	public int endOffset;
	public int lineHeight;
	public boolean dirty;

	public TextCursor(final TextStyle source) {
		this.tempIndex = 0;
		// paintLine draws with endOffset when a line is selected and with startOffset otherwise.
		this.startOffset = source.getTextColor(false);
		this.endOffset = source.getTextColor(true);
		this.lineHeight = Graphics.LEFT;
		this.source = source;
		this.dirty = false;
	}
}
