package unnamed;

public final class PageKey {
    public String pageName;

    public TextStyle source;

    public int index;

    public int version;

    public RichTextBlock data;

    public PageKey(String newPageName, TextStyle newSource, int newIndex) {
        pageName = newPageName;
        source = newSource;
        index = newIndex;
        // Records the style's width at construction.
        version = source.getNormalSize();
    }

    public boolean equals(Object otherObj) {
        PageKey other = (PageKey) otherObj;
        // Keys match only while the shared style's current width still equals the width recorded
        // in this key. The argument must be a PageKey.
        if (pageName.equals(other.pageName) && index == other.index && source == other.source && version == other.source.getNormalSize()) {
            return true;
        }
        return false;
    }
}
