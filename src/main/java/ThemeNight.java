/**
 * The console theme: green on black.
 */
public final class ThemeNight extends Theme {

    /**
     * The only theme shown that sets the background; every override here returns either black or
     * 0x66FF33.
     */
    public final int getBackgroundColor() {
        return 0x000000;
    }

    public final int getForegroundColor() {
        return 0x66FF33;
    }

    public final int getBorderColor() {
        return 0x66FF33;
    }

    public final int getShadowColor() {
        return 0x66FF33;
    }

    /**
     * Highlight, selection and soft-key colours equal the black background, while text, borders,
     * shadow, menu text and disabled items all use the bright green.
     */
    public final int getHighlightColor() {
        return 0x000000;
    }

    public final int getSelectionColor() {
        return 0x000000;
    }

    public final int getMenuTextColor() {
        return 0x66FF33;
    }

    public final int getSoftKeyColor() {
        return 0x000000;
    }

    public final int getDisabledColor() {
        return 0x66FF33;
    }

    public final String toString() {
        return "ConsoleTheme";
    }
}
