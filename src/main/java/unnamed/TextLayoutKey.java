package unnamed;

public final class TextLayoutKey {
    public String text;

    public TextStyle style;

    public int width;

    public int normalSize;

    public RichTextBlock data;

    public TextLayoutKey(String newText, TextStyle newStyle, int newWidth) {
        text = newText;
        style = newStyle;
        width = newWidth;
        // Records the style's normal font size at construction.
        normalSize = style.getNormalSize();
    }

    public boolean equals(Object otherObj) {
        TextLayoutKey other = (TextLayoutKey) otherObj;
        // Keys match only while the shared style's current size still equals the size recorded
        // in this key. The argument must be a TextLayoutKey.
        if (text.equals(other.text) && width == other.width && style == other.style && normalSize == other.style.getNormalSize()) {
            return true;
        }
        return false;
    }
}
