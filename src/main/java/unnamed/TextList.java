package unnamed;

public final class TextList extends AbstractWidget {
	public TextList(String label, String action, int index) {
		// action is kept for the select, and label becomes the only child.
		this.itemIndex = index;
		this.action = action;
		this.children = new LayoutElement[] {
			new TextItem(label),
		};
		this.setDefaultPadding();
		this.firstIndex = 1;
	}
}
