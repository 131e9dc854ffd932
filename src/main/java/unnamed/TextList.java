package unnamed;

public final class TextList extends AbstractWidget {
	public TextList(String label, String title, int titleScale) {
		// title is kept in text, and label becomes the only child.
		this.index2 = titleScale;
		this.text = title;
		this.children = new LayoutElement[] {
			new TextItem(label),
		};
		this.computeOrder();
		this.selectedIndex = 1;
	}
}
