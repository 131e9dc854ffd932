package unnamed;

/**
 * Font settings whose TextFont objects are built lazily from factory; each setter clears only the
 * cached fonts that use the values it changes.
 */
public final class TextStyle {
    private int normalFrom = 0;
    private int focusFrom = 0;
    private int normalFromEnd;
    private int focusTo;
    private int pressFrom = 0;
    private int disabledFrom = 0;
    private int pressTo;
    private int disabledTo;
    private int unselectedSize = 0;
    private int selectedSize = 0;
    private int normalSize = 0;
    private int boldSize = 0;
    public int variant = 0;
    private int shadowOffset = 0;
    private int styleIndex;
    private TextFont normalStyle;
    private TextFont focusStyle;
    private TextFont shadowStyle;
    private TextFont pressStyle;
    private TextFont disabledStyle;
    public FontBase factory;

    public TextStyle() {
    }

    /**
     * Copies the settings but not the cached fonts, which are rebuilt on first use; factory is
     * shared.
     */
    public TextStyle(TextStyle other) {
        this.normalFrom = other.normalFrom;
        this.focusFrom = other.focusFrom;
        this.normalFromEnd = other.normalFromEnd;
        this.focusTo = other.focusTo;
        this.pressFrom = other.pressFrom;
        this.disabledFrom = other.disabledFrom;
        this.pressTo = other.pressTo;
        this.disabledTo = other.disabledTo;
        this.unselectedSize = other.unselectedSize;
        this.selectedSize = other.selectedSize;
        this.normalSize = other.normalSize;
        this.boldSize = other.boldSize;
        this.variant = other.variant;
        this.shadowOffset = other.shadowOffset;
        this.styleIndex = other.styleIndex;
        this.factory = other.factory;
    }

    public final int getNormalWidth() {
        refreshStyles();
        return this.normalStyle.size;
    }

    public final void setStyleIndex(int styleIndex) {
        // Caches are cleared only when the index actually changes.
        if (styleIndex != this.styleIndex) {
            pressStyle = null;
            disabledStyle = null;
            normalStyle = null;
            focusStyle = null;
            shadowStyle = null;
            this.styleIndex = styleIndex;
        }
    }

    /**
     * factory must be set first. Only missing fonts are built; the shadow font pairs shadowOffset
     * with focusTo.
     */
    public final void refreshStyles() {
        if (this.pressStyle == null) {
            this.pressStyle = this.factory.getFont(this.styleIndex, this.pressFrom, this.pressTo);
        }
        if (this.disabledStyle == null) {
            this.disabledStyle = this.factory.getFont(this.styleIndex, this.disabledFrom, this.disabledTo);
        }
        if (this.normalStyle == null) {
            this.normalStyle = this.factory.getFont(this.styleIndex, this.normalFrom, this.normalFromEnd);
        }
        if (this.focusStyle == null) {
            this.focusStyle = this.factory.getFont(this.styleIndex, this.focusFrom, this.focusTo);
        }
        if (this.shadowStyle == null) {
            this.shadowStyle = this.factory.getFont(this.styleIndex, this.shadowOffset, this.focusTo);
        }
    }

    /**
     * The focus pair comes first, then the normal pair. The shadow font is not cleared here, so it
     * keeps the earlier focusTo until setShadowOffset or setStyleIndex runs.
     */
    public final void setNormalRange(int focusFrom, int focusTo, int normalFrom, int normalTo) {
        this.normalFrom = normalFrom;
        this.focusFrom = focusFrom;
        this.focusTo = focusTo;
        this.normalFromEnd = normalTo;
        this.normalStyle = null;
        this.focusStyle = null;
    }

    public final int getRangeStart(boolean focused) {
        return focused ? this.focusFrom : this.normalFrom;
    }

    /**
     * Selected comes first, the reverse of the field order.
     */
    public final void setSizes(int selected, int unselected) {
        this.unselectedSize = unselected;
        this.selectedSize = selected;
    }

    public final int getSize(boolean selected) {
        return selected ? this.selectedSize : this.unselectedSize;
    }

    /**
     * Bold comes first.
     */
    public final void setPlainAndBoldSizes(int bold, int plain) {
        this.normalSize = plain;
        this.boldSize = bold;
    }

    public final int getEmphasisSize(boolean bold) {
        return bold ? this.boldSize : this.normalSize;
    }

    /**
     * The disabled pair comes first, then the press pair.
     */
    public final void setPressRanges(int disabledFrom, int disabledTo, int pressFrom, int pressTo) {
        this.pressFrom = pressFrom;
        this.pressTo = pressTo;
        this.disabledFrom = disabledFrom;
        this.disabledTo = disabledTo;
        this.pressStyle = null;
        this.disabledStyle = null;
    }

    public final void setShadowOffset(int offset) {
        this.shadowStyle = null;
        this.shadowOffset = offset;
    }

    public final TextFont getStyle(boolean focused) {
        refreshStyles();
        return focused ? this.focusStyle : this.normalStyle;
    }

    public final TextFont getAlternateStyle(boolean locked) {
        refreshStyles();
        return locked ? this.disabledStyle : this.pressStyle;
    }

    /**
     * Builds a new uncached font on every call.
     */
    public final TextFont createStyle(int arg, int arg2) {
        return this.factory.getFont(this.styleIndex, arg, arg2);
    }

    public final int getNormalHeight() {
        refreshStyles();
        return this.normalStyle.size;
    }
}
