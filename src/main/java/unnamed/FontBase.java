package unnamed;

/**
 * Font factory behind TextStyle.factory: FontManager (font data) and FontCatalog (system fonts).
 */
public abstract class FontBase {
	/** The system font catalog used as fallback; null for the catalog itself. */
	protected FontCatalog catalog;

	protected FontBase(FontCatalog catalog) {
		this.catalog = catalog;
	}

	/** Returns a font for a size or height class (negative), a colour and a face mask. */
	public abstract TextFont getFont(int size, int color, int face);

	/** True when the font was built in this colour. */
	static boolean matchesColor(int color, TextFont f) {
		return f.color == color;
	}
}
