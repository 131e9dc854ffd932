/*
 * Holds colours and faces for five text states: normal, focus, shadow, pressed and disabled. It
 * builds one TextFont per state through factory when a state is first needed. Fonts are cached
 * until a setter touching that state, or a size change, sets them back to null. Every getter that
 * returns a font calls refreshStyles first, so a null font is rebuilt on demand.
 */
package unnamed;

public final class TextStyle {
    private int normalColor = 0;
    private int focusColor = 0;
    private int normalFace;
    private int focusFace;
    private int pressColor = 0;
    private int disabledColor = 0;
    private int pressFace;
    private int disabledFace;
    private int unselectedBackground = 0;
    private int selectedBackground = 0;
    private int unselectedBorder = 0;
    private int selectedBorder = 0;
    public int variant = 0;
    private int shadowColor = 0;
    private int fontSize;
    private TextFont normalStyle;
    private TextFont focusStyle;
    private TextFont shadowStyle;
    private TextFont pressStyle;
    private TextFont disabledStyle;
    /**
     * Must be set before any font getter runs, because refreshStyles calls it with no null check.
     */
    public FontBase factory;

    public TextStyle() {
    }

    /**
     * Copies only settings, not cached fonts, so the copy builds its own fonts on first use.
     */
    public TextStyle(TextStyle other) {
        this.normalColor = other.normalColor;
        this.focusColor = other.focusColor;
        this.normalFace = other.normalFace;
        this.focusFace = other.focusFace;
        this.pressColor = other.pressColor;
        this.disabledColor = other.disabledColor;
        this.pressFace = other.pressFace;
        this.disabledFace = other.disabledFace;
        this.unselectedBackground = other.unselectedBackground;
        this.selectedBackground = other.selectedBackground;
        this.unselectedBorder = other.unselectedBorder;
        this.selectedBorder = other.selectedBorder;
        this.variant = other.variant;
        this.shadowColor = other.shadowColor;
        this.fontSize = other.fontSize;
        this.factory = other.factory;
    }

    /**
     * Returns the same value as getNormalHeight: the size of the normal-state font.
     */
    public final int getNormalSize() {
        refreshStyles();
        return this.normalStyle.size;
    }

    public final void setFontSize(int fontSize) {
        // Caches are cleared only when the size actually changes.
        if (fontSize != this.fontSize) {
            pressStyle = null;
            disabledStyle = null;
            normalStyle = null;
            focusStyle = null;
            shadowStyle = null;
            this.fontSize = fontSize;
        }
    }

    /**
     * factory must be set first. Only missing fonts are built; the shadow font pairs shadowColor
     * with focusFace.
     */
    public final void refreshStyles() {
        if (this.pressStyle == null) {
            this.pressStyle = this.factory.getFont(this.fontSize, this.pressColor, this.pressFace);
        }
        if (this.disabledStyle == null) {
            this.disabledStyle = this.factory.getFont(this.fontSize, this.disabledColor, this.disabledFace);
        }
        if (this.normalStyle == null) {
            this.normalStyle = this.factory.getFont(this.fontSize, this.normalColor, this.normalFace);
        }
        if (this.focusStyle == null) {
            this.focusStyle = this.factory.getFont(this.fontSize, this.focusColor, this.focusFace);
        }
        if (this.shadowStyle == null) {
            this.shadowStyle = this.factory.getFont(this.fontSize, this.shadowColor, this.focusFace);
        }
    }

    /**
     * The focus pair comes first, then the normal pair. The shadow font is not cleared here, so it
     * keeps the earlier focusFace until setShadowColor or setFontSize runs.
     */
    public final void setStyles(int focusColor, int focusFace, int normalColor, int normalFace) {
        this.normalColor = normalColor;
        this.focusColor = focusColor;
        this.focusFace = focusFace;
        this.normalFace = normalFace;
        this.normalStyle = null;
        this.focusStyle = null;
    }

    /**
     * Reads the stored colour directly, without building any font.
     */
    public final int getTextColor(boolean focused) {
        return focused ? this.focusColor : this.normalColor;
    }

    /**
     * Selected comes first, as in setBorderColors.
     */
    public final void setBackgroundColors(int selected, int unselected) {
        this.unselectedBackground = unselected;
        this.selectedBackground = selected;
    }

    public final int getBackgroundColor(boolean selected) {
        return selected ? this.selectedBackground : this.unselectedBackground;
    }

    /**
     * Selected comes first.
     */
    public final void setBorderColors(int selected, int unselected) {
        this.unselectedBorder = unselected;
        this.selectedBorder = selected;
    }

    public final int getBorderColor(boolean selected) {
        return selected ? this.selectedBorder : this.unselectedBorder;
    }

    /**
     * The disabled pair comes first, then the pressed pair; only those two cached fonts are
     * cleared.
     */
    public final void setAlternateStyles(int disabledColor, int disabledFace, int pressColor, int pressFace) {
        this.pressColor = pressColor;
        this.pressFace = pressFace;
        this.disabledColor = disabledColor;
        this.disabledFace = disabledFace;
        this.pressStyle = null;
        this.disabledStyle = null;
    }

    /**
     * Clearing the shadow font also lets it pick up the current focusFace on the next refresh.
     */
    public final void setShadowColor(int color) {
        this.shadowStyle = null;
        this.shadowColor = color;
    }

    public final TextFont getStyle(boolean focused) {
        refreshStyles();
        return focused ? this.focusStyle : this.normalStyle;
    }

    /**
     * locked selects the disabled font; otherwise the pressed font is returned.
     */
    public final TextFont getAlternateStyle(boolean locked) {
        refreshStyles();
        return locked ? this.disabledStyle : this.pressStyle;
    }

    /**
     * Builds a new font through factory on each call, using the current size; nothing is cached.
     */
    public final TextFont createStyle(int color, int face) {
        return this.factory.getFont(this.fontSize, color, face);
    }

    public final int getNormalHeight() {
        refreshStyles();
        return this.normalStyle.size;
    }
}
