package unnamed;

public final class MessageLabel extends AbstractWidget {

	public MessageLabel(String title, String text, int index) {
		this.text = text;
		this.index2 = index;
		this.children = (new LayoutElement[] { (TextItem) new TextItem(title) });
		this.computeOrder();
	}
	
	public MessageLabel(NewsItem item, int index) {
		this.index2 = index;
		final StringBuffer buffer = new StringBuffer();
		// The date and the title share one text item, split by the "<br>" line-break marker.
		buffer.append(item.formatDate()).append("<br>");
		buffer.append(item.title);
		this.scrollPosition = 0;
		this.children = (new LayoutElement[] { (TextItem) new TextItem(buffer.toString()) });
		this.computeOrder();
	}

	public MessageLabel(Message m, int index) {
		this.index2 = index;
		this.children = (new LayoutElement[] { (TextItem) new TextItem(m.body) });
		this.computeOrder();
	}
}
