/**
 * The plain green theme.
 */
public final class ThemeGreen extends Theme {

    /**
     * Returns the same green as getBorderColor, so text and frames draw alike.
     */
    public final int getForegroundColor() {
        return 0x33773A;
    }

    public final int getBorderColor() {
        return 0x33773A;
    }

    public final int getShadowColor() {
        return 0x30C020;
    }

    public final int getHighlightColor() {
        return 0x1F432D;
    }

    public final int getSelectionColor() {
        return 0x00A700;
    }

    /**
     * The only value here that is not a green shade.
     */
    public final int getMenuColor() {
        return 0xFFFFFF;
    }

    /**
     * Separators and links reuse the dark green of getHighlightColor.
     */
    public final int getSeparatorColor() {
        return 0x1F432D;
    }

    public final int getLinkColor() {
        return 0x1F432D;
    }

    public final String toString() {
        return "GreenTheme";
    }
}
