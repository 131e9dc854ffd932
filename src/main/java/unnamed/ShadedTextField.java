package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public class ShadedTextField extends TextBoxField {

	public boolean flagged;

	public ShadedTextField() {
		this.flagged = false;
		final int defaultOffsetX;
		super.defaultMarginRight = (defaultOffsetX = GekkoMIDlet.getSpacing() / 4);
		super.defaultMarginLeft = defaultOffsetX;
		super.defaultPaddingLeft = GekkoMIDlet.getSpacing() / 4;
		super.defaultPaddingRight = GekkoMIDlet.getSpacing() * 3 / 2;
		super.defaultPaddingBottom = GekkoMIDlet.getSpacing();
		super.defaultPaddingTop = GekkoMIDlet.getSpacing() / 2;
	}

	public final void reset() {
		super.reset();
		// TextBoxField's constructor calls reset before this constructor runs, so flagged is
		// cleared there as well.
		this.flagged = false;
	}

	public final void paintContent(final Graphics g, final int n, final int n2, final int n3) {
		super.screenY = super.yPos + n2 + this.getPaddingTop() - n;
		this.paint(g, super.marginLeft, super.screenY - this.getPaddingTop(), this.getAvailableWidth(), this.getHeight());
		// Unlike the parent, only the label is drawn, and any content image is ignored.
		TextLayoutCache.drawText(g, super.label, this.getPaddingLeft() + super.marginLeft, super.screenY, this.getAvailableWidth() - this.getPaddingLeft() - super.paddingRight, 0, this.getStyle(), super.selected);
	}

	public final void paint(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		final int size = ((Widget)this).getStyle().getSize(((Widget)this).selected);
		final int n5 = GekkoMIDlet.getSpacing();
		final int emphasis = ((Widget)this).getStyle().getEmphasisSize(((Widget)this).selected);
		// The style size doubles as the frame colour, and 0 means no frame at all.
		if (size != 0) {
			g.setColor(size);
			final int n6 = this.flagged ? 16 : 0;
			final int n7 = size;
			Painter.fillRoundedBox(g, n, n2, this.getAvailableWidth(), this.getHeight(), n5 - 4, 32 | n6, n7, n7, emphasis, 1, 0, 100, 0, 1);
			// Unflagged fields get a line along the top edge, inset 1 pixel on the left.
			if (!this.flagged) {
				g.setColor(size);
				final int n8 = 1;
				g.drawLine(n + n8, n2, super.marginLeft + this.getAvailableWidth() - n8 * 2, n2);
			}
		}
	}
}
