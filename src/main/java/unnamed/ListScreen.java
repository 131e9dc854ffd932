package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

public final class ListScreen extends AbstractWidget {
	/**
	 * Constructor
	 */
	public ListScreen(String label, String url, int titleScale, TiledImage thumbnail) {
		this(label, url, titleScale);
		this.children = new LayoutElement[] {
			new IconItem(thumbnail),
			new TextItem(label),
		};
		this.children[1].alignment = 6;
		this.children[1].setMargins(0, 0, GekkoMIDlet.getSpacing() / 2, 0);
		// Runs again because the three-argument constructor ordered a child list that was replaced
		// above.
		this.computeOrder();
	}

	public ListScreen(String label, String url, int titleScale) {
		this.text = url;
		this.index2 = titleScale;
		this.children = new LayoutElement[] {
			new TextItem(label),
		};
		this.computeOrder();
	}
}
