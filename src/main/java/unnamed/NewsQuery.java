package unnamed;

/**
 * A news query: criteria ("Genre" or "Album"), the genre or album name, an optional type and the
 * page.
 */
public final class NewsQuery {
	public String criteria;
	public String category;
	public String type;
	public int page;

	public NewsQuery(String criteria, String category, String type, int page) {
		this.criteria = criteria;
		this.category = category;
		this.type = type;
		this.page = page;
	}
}
