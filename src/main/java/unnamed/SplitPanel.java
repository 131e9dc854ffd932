/*
 * Paints a form row that holds two truncated labels, the left text and the right-aligned right
 * text, over a grey background. The shade alternates by row index. The first row, unless the form
 * owner's class can be assigned from MainMenuScreen, and the last item of the form get a rounded
 * box combined with a rectangle. Every other row gets a plain rectangle.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class SplitPanel extends FormItem {
	
	
	private final int index;
	
	public SplitPanel(String left,String right, int rowIndex) {
		index = rowIndex;
		this.children = new LayoutElement[] {new TruncatedLabel(left),
				new TruncatedLabel(right)
			};
		children[0].setMargins(GekkoMIDlet.getMargin() / 8, 
				GekkoMIDlet.getMargin()/ 8, 
				GekkoMIDlet.getMargin(), 0);
			children[1].alignment = Graphics.RIGHT;
			// A non-negative wrap makes LayoutElement.measure shrink the right label to the
			// available width rather than drop it.
			children[1].wrap=1;
			
			this.marginLeft = GekkoMIDlet.getMargin() / 2;
			this.marginRight = marginLeft ;
			children[1].setMargins(0, 0, GekkoMIDlet.getMargin() / 2, GekkoMIDlet.getMargin());
			
	}

	public final void paintBackground(Graphics g, int x, int y, int w, int h) {
		// An index of -1 is treated as 0 for the colour, so it gets the even shade 0xADADAD. The
		// first-row test below still uses the raw value.
		int index = (this.index == -1 ? 0 : this.index);
			int bgCol =
					(index %2 == 0 ? 0xADADAD
							: 0xB3B3B3);
			int halfW = GekkoMIDlet.getMargin() / 2;
			int pad = this.marginLeft;
			// One clip is popped at the start and one is pushed at the end, so the clip stack has
			// the same depth on return, with the row's box as the clip.
			Painter.popClip(g);

			if (0 == this.index && !this.form.owner.getClass().isAssignableFrom(
					MainMenuScreen.class)) 
			{
				
				Painter.fillRoundedBox(g,this.marginLeft, y, w, h, halfW,
						Graphics.TOP | Graphics.BOTTOM , bgCol, bgCol,
						bgCol, 0, 0, 0x64, 0, 1);
				// The rounded box is followed by a rectangle over its lower half for the first row
				// and over its upper half for the last row.
				g.fillRect(pad, 
						y + h / 2, w, h / 2);
			}
			else if (this.form.getItem(this.form.size()-1) == this) {
				Painter.fillRoundedBox(g,this.marginLeft, y, w, h, halfW,
						Graphics.TOP | Graphics.BOTTOM , bgCol, bgCol,
						bgCol, 0, 0, 0x64, 0, 1);
				
				g.fillRect(pad, 
						y, w, h / 2);
			}
			else {
				g.setColor(bgCol);
				g.fillRect(pad, y, w, h);
			}
			Painter.pushClip(g, pad, y, w, h);
	}
}
