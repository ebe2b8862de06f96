/*
 * Supplies the default colour slots, fonts and painting for the title and soft-key bars.
 * Subclasses override the getters, and the paint methods call them virtually, so one override also
 * changes every slot that falls back to it, such as separator to menu to foreground. paintTitle
 * and paintSoftKeys each fill through an overridable background method and then draw text.
 * fillGradient is the shared static blend they both use.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The blue theme and the base of every theme: 17 colour slots, the fonts, the title bar and the
 * soft-key bar. Slots 6 and up default to other slots, so a plain theme overrides only what
 * differs.
 */
public class Theme {

    public int getBackgroundColor() {
        return 0xFFFFFF;
    }

    public int getForegroundColor() {
        return 0x000080;
    }

    public int getBorderColor() {
        return 0x000080;
    }

    public int getShadowColor() {
        return 0x0080FF;
    }

    public int getHighlightColor() {
        return 0x000080;
    }

    public int getSelectionColor() {
        return 0x0080FF;
    }

    public int getMenuColor() {
        return getForegroundColor();
    }

    public int getMenuTextColor() {
        return 0xFFFFFF;
    }

    public int getSoftKeyColor() {
        return 0xC0C0C0;
    }

    public int getScrollBarColor() {
        return getHighlightColor();
    }

    public int getIconColor() {
        return getSelectionColor();
    }

    public int getSeparatorColor() {
        return getMenuColor();
    }

    public int getFocusColor() {
        return getMenuTextColor();
    }

    public int getErrorColor() {
        return getHighlightColor();
    }

    public int getHintColor() {
        return getSoftKeyColor();
    }

    public int getLinkColor() {
        return getBorderColor();
    }

    public int getDisabledColor() {
        return getSelectionColor();
    }

    public Font getFont() {
        return Font.getDefaultFont();
    }

    public Font getTitleFont() {
        final Font base = Font.getDefaultFont();
        // Keeps the face and size of the default font and changes only the style to bold.
        return Font.getFont(base.getFace(), Font.STYLE_BOLD, base.getSize());
    }

    public Font getSoftKeyFont() {
        return Font.getDefaultFont();
    }

    public void paintTitle(final Graphics g, final String text, final int width, final int height) {
        paintBackground(g, width, height);
        g.setColor(getSeparatorColor());
        // The separator takes the bottom row, height - 1, and is drawn after the background so the
        // fill does not cover it.
        g.drawLine(0, height - 1, width, height - 1);
        g.setFont(getTitleFont());
        g.setColor(getFocusColor());
        // The title is centred horizontally, one pixel below the top edge.
        g.drawString(text, width / 2, 1, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Fills the title bar.
     */
    public void paintBackground(final Graphics g, final int width, final int height) {
        fillGradient(g, 0, 0, width, height, true, getScrollBarColor(), getIconColor(), 0.6);
    }

    public void paintSoftKeys(final Graphics g, final String left, final boolean leftHighlighted, final String right, final boolean rightHighlighted, final int width, final int height) {
        paintItemBackground(g, 0, 0, width, height);
        g.setColor(getMenuColor());
        g.drawLine(0, 0, width, 0);

        final int foreground = getMenuTextColor();
        final int highlight = getSoftKeyColor();

        final Font f = getSoftKeyFont();

        g.setFont(f);

        // Half a space width keeps the labels off the screen edges.
        final int padding = f.charWidth(' ') / 2;

        // A highlighted label uses the soft-key colour; otherwise it uses the menu text colour.
        g.setColor((leftHighlighted) ? highlight : foreground);
        // BOTTOM anchoring at height puts the bottom of each label on the bar's lower edge.
        g.drawString(left, padding, height, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor((rightHighlighted) ? highlight : foreground);
        g.drawString(right, width - padding, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Fills the soft-key bar.
     */
    protected void paintItemBackground(final Graphics g, final int x, final int y, final int width, final int height) {
        fillGradient(g, x, y, width, height, true, getHighlightColor(), getSelectionColor(), 0.1);
    }

    /**
     * Fills the box line by line (horizontal lines when vertical). Line i gets
     * v = |maxSecondary - i / lines| of the primary colour and the rest of the secondary, so the
     * secondary colour is purest at the fraction maxSecondary of the box.
     */
    public static void fillGradient(final Graphics g, final int x, final int y, final int width, final int height, final boolean vertical, final int primary, final int secondary, final double maxSecondary) {
        final int lines = vertical ? height : width;
        for (int i = 0; i < lines; i++) {
            final double v = Math.abs(maxSecondary - (double) i / lines);
            // Each channel blends on its own and is truncated; primary red 200 and secondary red
            // 100 at v 0.6 give 120 + 40 = 160.
            final int r = (int) (((primary >> 16) & 0xFF) * v + ((secondary >> 16) & 0xFF) * (1 - v));
            final int gr = (int) (((primary >> 8) & 0xFF) * v + ((secondary >> 8) & 0xFF) * (1 - v));
            final int b = (int) ((primary & 0xFF) * v + (secondary & 0xFF) * (1 - v));
            g.setColor(r, gr, b);
            if (vertical) {
                // Line i is one pixel row at y + i that spans the full width.
                g.drawLine(x, y + i, x + width - 1, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + height - 1);
            }
        }
    }

    public String toString() {
        return "BlueTheme";
    }
}
