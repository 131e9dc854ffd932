/*
 * Builds a one-text row in one of three ways: from a label with an action, from a news item (its
 * formatted date, then "<br>", then its title) or from a message body. Each also sets its list
 * index and default padding.
 */
package unnamed;

public final class MessageLabel extends AbstractWidget {

	public MessageLabel(String label, String action, int index) {
		this.action = action;
		this.itemIndex = index;
		this.children = (new LayoutElement[] { new TextItem(label) });
		this.setDefaultPadding();
	}
	
	public MessageLabel(NewsItem item, int index) {
		this.itemIndex = index;
		final StringBuffer buffer = new StringBuffer();
		buffer.append(item.formatDate()).append("<br>");
		buffer.append(item.title);
		this.layoutGroup = 0;
		this.children = (new LayoutElement[] { new TextItem(buffer.toString()) });
		this.setDefaultPadding();
	}

	public MessageLabel(Message m, int index) {
		this.itemIndex = index;
		this.children = (new LayoutElement[] { new TextItem(m.body) });
		this.setDefaultPadding();
	}
}
