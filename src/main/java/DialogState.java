/*
 * Wraps whatever theme is current at construction in a faded copy. The constructor snapshots the
 * base theme's seventeen colors and soft-key font. Some getters return those copies unchanged;
 * others push them toward black or white through loadColor, adjustColor and packRgb. The red,
 * green and blue fields are scratch space shared by every fading getter, so each getter loads,
 * adjusts and packs in one uninterrupted run. For a few listed base themes, title and soft-key
 * painting swap in this class's own gradient fills.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DialogState extends Theme {
    private Theme baseTheme;
    /**
     * True only when the base theme is a ThemeNight; it picks both the background (black when
     * true) and the fading direction in adjustColor.
     */
    private boolean lightBase = false;
    /**
     * Copied once in the constructor, so later changes to the current theme do not show here;
     * indices run from 0 (background) to 16 (disabled) in the order filled below.
     */
    private int[] colors;
    private Font font;
    /**
     * Scratch channel values from 0 to 255, written by loadColor and adjustColor and packed back
     * by the fading getters.
     */
    private int green;
    private int blue;
    private int red;

    /**
     * Creates a theme derived from the current theme, with faded colors.
     */
    public DialogState() {
        super();

        // determine, if the background of the base theme is light or dark
        baseTheme = UiManager.getTheme();

        if (baseTheme instanceof ThemeNight) {
            this.lightBase = true;
        } else {
            this.lightBase = false;
        }

        this.font = baseTheme.getSoftKeyFont();

        // The getters below rely on this index order, so a new color means growing the array and
        // keeping the indices in step.
        this.colors = new int[17];
        this.colors[0] = UiManager.getTheme().getBackgroundColor();
        this.colors[1] = UiManager.getTheme().getForegroundColor();
        this.colors[2] = UiManager.getTheme().getBorderColor();
        this.colors[3] = UiManager.getTheme().getShadowColor();
        this.colors[4] = UiManager.getTheme().getHighlightColor();
        this.colors[5] = UiManager.getTheme().getSelectionColor();
        this.colors[6] = UiManager.getTheme().getMenuColor();
        this.colors[7] = UiManager.getTheme().getMenuTextColor();
        this.colors[8] = UiManager.getTheme().getSoftKeyColor();
        this.colors[9] = UiManager.getTheme().getScrollBarColor();
        this.colors[10] = UiManager.getTheme().getIconColor();
        this.colors[11] = UiManager.getTheme().getSeparatorColor();
        this.colors[12] = UiManager.getTheme().getFocusColor();
        this.colors[13] = UiManager.getTheme().getErrorColor();
        this.colors[14] = UiManager.getTheme().getHintColor();
        this.colors[15] = UiManager.getTheme().getLinkColor();
        this.colors[16] = UiManager.getTheme().getDisabledColor();

    }

    public final int getBackgroundColor() {
        // Returns a fixed color instead of the base background: black over a ThemeNight base,
        // white otherwise.
        return (lightBase) ? 0x000000 : 0xFFFFFF;
    }

    public final int getForegroundColor() {
        loadColor(colors[1]);
        adjustColor(this.red, this.green, this.blue);

        return packRgb(this.red, this.green, this.blue);
    }

    public final int getBorderColor() {
        loadColor(colors[2]);
        adjustColor(this.red, this.green, this.blue);

        return packRgb(this.red, this.green, this.blue);
    }

    public final int getShadowColor() {
        loadColor(colors[3]);
        adjustColor(this.red, this.green, this.blue);

        return packRgb(this.red, this.green, this.blue);
    }

    /**
     * This getter and the eight after it, through getFocusColor, return the snapshot unchanged,
     * without fading.
     */
    public final int getHighlightColor() {
        return colors[4];
    }

    public final int getSelectionColor() {
        return colors[5];
    }

    public final int getMenuColor() {
        return colors[6];
    }

    public final int getMenuTextColor() {
        return colors[7];
    }

    public final int getSoftKeyColor() {
        return colors[8];
    }

    public final int getScrollBarColor() {
        return colors[9];
    }

    public final int getIconColor() {
        return colors[10];
    }

    public final int getSeparatorColor() {
        return colors[11];
    }

    public final int getFocusColor() {
        return colors[12];
    }


    public final int getErrorColor() {
        loadColor(colors[13]);
        adjustColor(this.red, this.green, this.blue);
        return packRgb(this.red, this.green, this.blue);
    }

    public final int getHintColor() {
        loadColor(colors[14]);
        adjustColor(this.red, this.green, this.blue);
        return packRgb(this.red, this.green, this.blue);
    }

    public final int getLinkColor() {
        loadColor(colors[15]);
        adjustColor(this.red, this.green, this.blue);
        return packRgb(this.red, this.green, this.blue);
    }

    public final int getDisabledColor() {
        loadColor(colors[16]);
        adjustColor(this.red, this.green, this.blue);
        return packRgb(this.red, this.green, this.blue);
    }

    public final Theme getBaseTheme() {
        return baseTheme;
    }

    public final void paintTitle(final Graphics g, final String text, final int width, final int height) {
        // For the listed base themes the title gets this class's gradient, from the icon color to
        // the scroll-bar color; any other base gets the inherited Theme background.
        if (baseTheme instanceof ShineRedTheme || baseTheme instanceof ThemeMono || baseTheme instanceof Scroller || baseTheme instanceof ShineGreenTheme || baseTheme instanceof ShineHotPinkTheme) {
            paintBackground(g, width, height);
        } else {
            super.paintBackground(g, width, height);
        }
        // The separator sits on the last pixel row, and the title is centred horizontally one
        // pixel below the top in the snapshot focus color.
        g.setColor(colors[11]);
        g.drawLine(0, height - 1, width, height - 1);
        g.setFont(this.getTitleFont());
        g.setColor(colors[12]);
        g.drawString(text, width / 2, 1, Graphics.HCENTER | Graphics.TOP);
    }

    public final void paintBackground(final Graphics g, final int width, final int height) {
        fillGradient(g, 0, 0, width, height, true, colors[10], colors[9], 0.0);
    }

    public final void paintSoftKeys(final Graphics g, final String left, final boolean leftHighlighted, final String right, final boolean rightHighlighted, final int width, final int height) {
        if (baseTheme instanceof ShineRedTheme || baseTheme instanceof ThemeMono || baseTheme instanceof Scroller || baseTheme instanceof ShineGreenTheme || baseTheme instanceof ShineHotPinkTheme) {
            paintItemBackground(g, 0, 0, width, height);
        } else {
            super.paintItemBackground(g, 0, 0, width, height);
        }

        // A line in the menu color tops the bar. Labels use the menu text color, or the soft-key
        // color when highlighted, and are inset by half a space width from each edge.
        g.setColor(colors[6]);
        g.drawLine(0, 0, width, 0);

        final int foreground = colors[7];
        final int highlight = colors[8];

        final Font f = this.font;

        g.setFont(f);

        final int padding = f.charWidth(' ') / 2;

        g.setColor((leftHighlighted) ? highlight : foreground);
        g.drawString(left, padding, height, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor((rightHighlighted) ? highlight : foreground);
        g.drawString(right, width - padding, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void paintItemBackground(final Graphics g, final int x, final int y, final int width, final int height) {
        // Fills from the origin with the given size, whatever x and y are passed.
        fillGradient(g, 0, 0, width, height, true, colors[4], colors[5], 0.0);
    }

    private static int packRgb(final int r, final int g, final int b) {
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Splits a packed 0xRRGGBB value into the three scratch fields; bits above the low 24 are
     * dropped.
     */
    private void loadColor(final int color) {
        // extract RGB-values
        this.red = (color >> 16) & 0xFF;
        this.green = (color >> 8) & 0xFF;
        this.blue = (color) & 0xFF;
    }

    private void adjustColor(final int red, final int green, final int blue) {
        // Over a night base, each channel loses half its value, so 0xFFFFFF becomes 0x7F7F7F.
        // Otherwise each moves 70 percent of the way to 255, so black becomes 0xB2B2B2. Both stay
        // within 0 to 255, and the compound assignments truncate the double back to int.
        if (this.lightBase) {
            this.red -= 0.5 * red;
            this.green -= 0.5 * green;
            this.blue -= 0.5 * blue;
        } else {
            this.red += 0.7 * (255 - red);
            this.green += 0.7 * (255 - green);
            this.blue += 0.7 * (255 - blue);
        }
    }

    public final String toString() {
        return "DisabledTheme";
    }
}
