package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * Each 500 ms tick toggles the text between the full message and empty, then asks for a repaint.
 */
public final class LoadingLabel extends AbstractWidget implements Tickable {
	private String loadingText = "...";
	private boolean blinkState;

	/**
	 * Reserves three font widths besides margins and padding. Without a style only margins and
	 * padding count.
	 */
	public final int getPreferredHeight() {
		TextStyle font;
		return (font = this.getStyle()) != null 
				? this.getMargin(0) + this.getMargin(1) + this.getPadding(0) + this.getPadding(1) + 3 * font.getNormalWidth() 
						: this.getMargin(0) + this.getMargin(1) + this.getPadding(0) + this.getPadding(1);
	}

	public LoadingLabel() {
		this.children = new LayoutElement[] { new TextItem("Loading\u2026 Be patient. Can take up to 30 seconds.") };
		this.setDefaultPadding();
	}

	public final void paint(ItemList form, Graphics g, int top, int bottom,
			int index) {
		((TextItem) this.children[0]).text = this.loadingText;
		super.paint(form, g, top, bottom, index);
	}

	public final long nextUpdateTime() {
		this.blinkState = !this.blinkState;
		this.loadingText = this.blinkState ? "Loading\u2026 Be patient. Can take up to 30 seconds."
				: "";
		this.form.repaintRows(0, this.getPreferredHeight());
		GekkoMIDlet.requestRepaint();
		return System.currentTimeMillis() + 500L;
	}
}
