/*
 * Supplies a fixed green colour set and paints the title bar, background, soft-key bar and item
 * backgrounds with it. All scroll state is static, so every instance shares it. paintTitle
 * measures the title, starts a repeating Timer running ScrollTask2 when the title is wider than
 * the bar, and cancels the timer and zeroes the offset once the title fits. A wide title is drawn
 * twice, joined by " << ", at scrollOffset; scrollBy lowers that offset and resetScroll sets it
 * back to 0.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Dark-green skin of {@link Theme} with an optional marquee title bar. */
public final class ShineGreenTheme extends Theme {

    /**
     * Non-null exactly while a too-wide title is being scrolled; paintTitle is the only place that
     * creates or cancels it.
     */
    private static Timer scrollTimer;
    /**
     * Timer period in milliseconds between ScrollTask2 runs, with no initial delay.
     */
    private static int   scrollPeriod   = 40;
    private static int   scrollOffset   = 0;
    /**
     * Holds the width of one title plus the " << " joiner when the title lacks one 'O' of spare
     * room, and 0 otherwise.
     */
    private static int   overflowWidth  = 0;

    public static int     scrollSpeed = 1;
    public static boolean autoScroll  = true;
    public static boolean showHint    = false;

    /** Packs the components into a 0xRRGGBB colour. */
    private static int rgb(int r, int g, int b) {
        // For example, rgb(235, 255, 235) yields 0xEBFFEB; each component is expected in 0 to 255,
        // since a larger value would spill into the neighbouring byte.
        return (r << 16) | (g << 8) | b;
    }

    public final int getBackgroundColor()         { return rgb(235, 255, 235); }
    public final int getForegroundColor()        { return 0x33773A; }
    public final int getBorderColor()        { return 0x33773A; }
    public final int getShadowColor()          { return 0x30C020; }
    public final int getHighlightColor() { return rgb(105, 225, 105); }
    public final int getSelectionColor(){ return rgb(  7,  15,   7); }

    public final int getMenuColor()   { return 0x000000; }
    public final int getMenuTextColor()  { return 0xFFFFFF; }
    public final int getSoftKeyColor()   { return 0xC0C0C0; }

    public final int getScrollBarColor()       { return rgb(105, 225, 105); }
    public final int getIconColor() { return rgb(  7,  15,   7); }
    public final int getSeparatorColor()     { return 0x000000; }
    public final int getFocusColor()    { return 0xFFFFFF; }
    public final int getErrorColor()        { return 0x1F432D; }
    public final int getHintColor()      { return 0xC0C0C0; }
    public final int getLinkColor()       { return rgb( 20,  50,  20); }
    public final int getDisabledColor()         { return rgb( 50, 220,  50); }

    public final Font getTitleFont() {
        // Keeps the default font's face and size and switches only the style to bold.
        Font base = Font.getDefaultFont();
        return Font.getFont(base.getFace(), Font.STYLE_BOLD, base.getSize());
    }

    public final void paintTitle(Graphics g, String title, int w, int h) {
        // The whole bar is cleared with the background gradient before the text is drawn.
        paintBackground(g, w, h);

        // Measurements use the title font of the current UiManager theme.
        Font titleFont = UiManager.getTheme().getTitleFont();
        int titleW = (title == null) ? 0 : titleFont.stringWidth(title);

        // Overflow is recorded once less than one 'O' width of room remains, which can happen
        // before scrolling starts, because scrolling needs titleW > w. With w = 100, an 'O' 8 wide
        // and titleW = 95, overflowWidth is set while the title is still drawn centred.
        if (w - titleFont.charWidth('O') < titleW) {
            overflowWidth = titleW + titleFont.stringWidth(" << ");
        } else {
            overflowWidth = 0;
        }

        if (titleW > w) {
            // Only one timer is created; later paints while the title is still too wide leave it
            // running.
            if (scrollTimer == null) {
                scrollTimer = new Timer();
                scrollTimer.schedule(new ScrollTask2(), 0L, scrollPeriod);
            }
        } else if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
            scrollOffset = 0;
        }

        if (title != null) {
            g.setFont(titleFont);
            g.setColor(UiManager.getTheme().getFocusColor());
            int textY = 0;
            int clipY = g.getClipY();
            // Text is drawn only when the title row, from y 0 to the font height, meets the clip
            // vertically.
            if (textY + titleFont.getHeight() >= clipY &&
                clipY + g.getClipHeight() >= textY) {
                if (titleW > w) {
                    // The title is drawn twice so the second copy follows the first into view as
                    // scrollOffset goes more negative.
                    g.drawString(title + " << " + title,
                            scrollOffset, textY, 0);
                } else {
                    g.drawString(title, w / 2,
                            textY, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // thin separator between title and body
        g.setColor(UiManager.getTheme().getSeparatorColor());
        // The separator lies on the bar's last pixel row.
        g.drawLine(0, h - 1, w, h - 1);
    }

    public final void paintBackground(Graphics g, int w, int h) {
        int fill = getScrollBarColor();
        // Fills the full area with a gradient between the icon colour and the scroll-bar colour.
        fillGradient(g, 0, 0, w, h, true, getIconColor(), fill, 0.0);
    }

    public final void paintSoftKeys(Graphics g, String Left, boolean focusLeft,
                              String Right, boolean focusRight,
                              int screenWidth, int y) {
        // The soft-key bar gets the item background gradient first, then a menu-coloured line
        // along its top row.
        paintItemBackground(g, 0, 0, screenWidth, y);
        // top border line of the soft-key bar
        g.setColor(getMenuColor());
        g.drawLine(0, 0, screenWidth, 0);

        int textCol   = getMenuTextColor();
        int hintCol   = getSoftKeyColor();

        Font font = getTitleFont();
        g.setFont(font);
        // Each label sits half a space width in from its side.
        int pad = font.charWidth(' ') / 2;

        // A focused key label uses the grey soft-key colour, and an unfocused one the menu text
        // colour.
        g.setColor(focusLeft  ? hintCol : textCol);
        // Both labels are bottom-anchored at y.
        g.drawString(Left,  pad,           y, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(focusRight ? hintCol : textCol);
        g.drawString(Right, screenWidth - pad, y, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void paintItemBackground(Graphics g, int x, int y, int w, int h) {
        fillGradient(g, 0, 0, w, h, true,
                getHighlightColor(), getSelectionColor(), 0.0);
    }

    public final String toString() {
        return "ShineGreenTheme";
    }

    /**
     * A positive dx moves the marquee left; the new offset is returned.
     */
    static int  scrollBy(int dx)  { scrollOffset -= dx; return scrollOffset; }
    static int  getScrollOffset() { return scrollOffset; }
    static int  getOverflowWidth(){ return overflowWidth; }
    static int  resetScroll(int v){ scrollOffset = 0; return 0; }
}
