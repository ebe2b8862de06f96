/**
 * The plain red theme: maroon on white.
 */
public final class ThemeYellow extends Theme {

    /**
     * Foreground, border, highlight and separator all return the same maroon, 0x802020.
     */
    public final int getForegroundColor() {
        return 0x802020;
    }

    public final int getBorderColor() {
        return 0x802020;
    }

    public final int getShadowColor() {
        return 0xFF5050;
    }

    public final int getHighlightColor() {
        return 0x802020;
    }

    /**
     * Selection uses full red, the brightest of the reds returned here.
     */
    public final int getSelectionColor() {
        return 0xFF0000;
    }

    public final int getMenuColor() {
        return 0xFFFFFF;
    }

    public final int getSeparatorColor() {
        return 0x802020;
    }

    public final String toString() {
        return "RedTheme";
    }
}
