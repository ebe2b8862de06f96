/*
 * Supplies a fixed silver-gray palette and paints the title, background and soft keys with
 * gradient fills. A title wider than its area is drawn twice, joined by " << " and shifted by a
 * static offset. While the title overflows, a static Timer runs a ScrollTimerTask every 40 ms. The
 * first paint that fits cancels the timer and resets the offset. All scrolling state is static, so
 * every instance shares one offset and one timer.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The silver theme.
 */
public final class ThemeMono extends Theme {
    public static int scrollStep = 1;
    public static boolean scrollEnabled = true;
    public static boolean scrollPaused = false;

    /**
     * scrollBy lowers this value, so a growing scroll moves the text left; it returns to 0 when
     * the timer is cancelled or resetScroll is called.
     */
    private static int scrollOffset = 0;
    // delay between scroll steps in milliseconds
    private static int scrollDelay = 40;
    private static Timer scrollTimer;
    /**
     * Width of one text-plus-separator cycle while the title overflows, else 0; every paintTitle
     * call sets it.
     */
    private static int overflowWidth = 0;

    public final int getBackgroundColor() {
        return 0xFFFFFF;
    }

    public final int getForegroundColor() {
        return 0x000000;
    }

    public final int getBorderColor() {
        return packRgb(164, 161, 172);
    }

    public final int getShadowColor() {
        return packRgb(140, 140, 140);
    }

    public final int getHighlightColor() {
        return packRgb(255, 255, 240);
    }

    public final int getSelectionColor() {
        return packRgb(154, 154, 177);
    }

    public final int getMenuColor() {
        return 0x000000;
    }

    public final int getMenuTextColor() {
        return 0x000000;
    }

    public final int getSoftKeyColor() {
        return 0x808080;
    }

    public final int getScrollBarColor() {
        return packRgb(255, 255, 240);
    }

    public final int getIconColor() {
        return packRgb(154, 154, 177);
    }

    public final int getSeparatorColor() {
        return 0x000000;
    }

    public final int getFocusColor() {
        return 0x000000;
    }

    public final int getErrorColor() {
        return 0xEEEEEE;
    }

    public final int getHintColor() {
        return 0xC0C0C0;
    }

    public final int getLinkColor() {
        return packRgb(174, 171, 182);
    }

    public final int getDisabledColor() {
        return 0x626562;
    }

    public final void paintTitle(final Graphics g, final String text, final int width, final int height) {
        // Call our themed background fill.
        paintBackground(g, width, height);

        // Prepare to draw the title text in the title font.
        int textWidth = 0;
        // The font here, and the text colors below, come from whatever theme UiManager reports,
        // not necessarily this instance.
        final Font titleFont = UiManager.getTheme().getTitleFont();
        if (text != null) {
            textWidth = titleFont.stringWidth(text);
        }

        // Calculate overflow width and manage scroll animation
        if (width - titleFont.charWidth('O') < textWidth) {
            overflowWidth = textWidth + titleFont.stringWidth(" << ");
        } else {
            overflowWidth = 0;
        }
        // The timer is created only once; later wide paints leave it running.
        if (textWidth > width) {
            if (scrollTimer == null) {
                scrollTimer = new Timer();
                scrollTimer.schedule(new ScrollTimerTask(), 0, scrollDelay);
            }
        } else {
            if (scrollTimer != null) {
                scrollTimer.cancel();
                scrollTimer = null;
                scrollOffset = 0;
            }
        }
        if (text != null) {
            g.setFont(titleFont);
            g.setColor(UiManager.getTheme().getFocusColor());
            final int clipY = g.getClipY();
            final int clipHeight = g.getClipHeight();
            final int textTop = 0;
            final int textHeight = titleFont.getHeight();
            // Skips drawing when the text row, from 0 to the font height, lies outside the clip
            // rectangle.
            if (textTop + textHeight >= clipY && clipY + clipHeight >= textTop) {
                final int textX = 0;
                if (textWidth > width) {
                    // The second copy follows the first after the separator, so as the offset goes
                    // negative it fills the space the first copy leaves.
                    g.drawString(text + " << " + text, textX + scrollOffset, textTop, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(text, width / 2, textTop, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // Draw separator below the title.
        g.setColor(UiManager.getTheme().getSeparatorColor());
        g.drawLine(0, height - 1, width, height - 1);
    }

    public final void paintBackground(final Graphics g, final int width, final int height) {
        // Gradient from the icon color to the scroll-bar color, both fixed values of this palette.
        super.fillGradient(g, 0, 0, width, height, true, getIconColor(), getScrollBarColor(), 0.0);
    }

    public final void paintSoftKeys(final Graphics g, final String left, final boolean leftHighlighted, final String right, final boolean rightHighlighted, final int width, final int height) {
        // Item gradient, a black top line, then labels in black or, when highlighted, in 0x808080,
        // inset by half a space width.
        paintItemBackground(g, 0, 0, width, height);
        g.setColor(getSeparatorColor());
        g.drawLine(0, 0, width, 0);

        final int foreground = getMenuTextColor();
        final int highlight = getSoftKeyColor();

        final Font f = getSoftKeyFont();

        g.setFont(f);

        final int padding = f.charWidth(' ') / 2;

        g.setColor((leftHighlighted) ? highlight : foreground);
        g.drawString(left, padding, height, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor((rightHighlighted) ? highlight : foreground);
        g.drawString(right, width - padding, height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void paintItemBackground(final Graphics g, final int x, final int y, final int width, final int height) {
        super.fillGradient(g, 0, 0, width, height, true, getHighlightColor(), getSelectionColor(), 0.0);
    }

    private static int packRgb(final int r, final int g, final int b) {
        return (r << 16) | (g << 8) | b;
    }

    public final String toString() {
        return "SilverTheme";
    }

    // accessors for the title scrolling state
    static int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Ignores its argument and returns the new offset 0.
     */
    static int resetScroll(int dummy) {
        scrollOffset = 0;
        return scrollOffset;
    }

    /**
     * Lowers the offset by diff: from 0, scrollBy(3) gives -3.
     */
    static int scrollBy(int diff) {
        scrollOffset -= diff;
        return scrollOffset;
    }

    static int getOverflowWidth() {
        return overflowWidth;
    }
}
