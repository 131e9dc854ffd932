package unnamed;

public final class ArticleData {
    public String title;
    public String summary;
    public String author;
    public String date;
    public String category;
    private String tags;
    public String link;
    public String imageUrl;
    public String source;
    public String location;
    public String kind;
    private String keywords;
    public String subtitle;
    public String caption;
    public String credit;
    public String notes;
    public String version;
    private String extra1;
    private String extra2;
    public String description;
    private String extra3;
    private String extra4;
    private String extra5;
    private String[] allFields = null;

    /**
     * Built once on the first call from the field values at that moment, so later assignments to
     * the fields are not reflected. title and summary are not included.
     */
    public final String[] getAllFields() {
        if (allFields == null) {
            allFields = new String[]{
                    author, date, category, tags, link, imageUrl, source, location, kind, keywords,
                    subtitle, caption, credit, notes, version, extra1, extra2, description, extra3,
                    extra4, extra5
            };
        }
        return allFields;
    }

    public ArticleData(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }
}
