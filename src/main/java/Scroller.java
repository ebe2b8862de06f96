/*
 * Provides a theme whose own colours replace the background, highlight, selection and menu slots
 * and whose title scrolls as a marquee. paintTitle measures the title, sets the shared maxOffset,
 * and either starts a 40 ms timer when the text is wider than the bar or cancels it and resets
 * offset to 0 when the text fits. The scroll fields are static, so every instance and the tick
 * task share one offset, which scrollBy, setOffset and the getters read and move. Both gradients
 * mix the overridden colours through the base class fallbacks.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The shine blue theme, the default one. Its title scrolls like a marquee when it is wider than
 * the bar; the scroll state is static and is moved by TickTask.
 */
public final class Scroller extends Theme {
    public static int speed = 1;
    public static boolean active = true;

    private static int offset = 0;
    private static int maxOffset = 0;
    private static Timer timer;

    public final int getBackgroundColor() {
        return 0xEBEBFF;
    }

    public final int getHighlightColor() {
        return 0x6969FF;
    }

    public final int getSelectionColor() {
        return 0x07070F;
    }

    public final int getMenuColor() {
        return 0x000000;
    }

    public final void paintTitle(final Graphics g, final String text, final int width, final int height) {
        paintBackground(g, width, height);

        int textWidth = 0;
        // The font and colours come from the current theme, which need not be this instance.
        final Font titleFont = UiManager.getTheme().getTitleFont();
        if (text != null) {
            textWidth = titleFont.stringWidth(text);
        }

        // maxOffset is one cycle of the doubled string: the text plus the " << " separator.
        if (width - titleFont.charWidth('O') < textWidth) {
            // For example, a 100 px title and a 20 px separator give 120; moving offset to -120
            // puts the second copy where the first one began.
            maxOffset = textWidth + titleFont.stringWidth(" << ");
        } else {
            maxOffset = 0;
        }
        if (textWidth > width) {
            // The null check keeps later repaints from scheduling a second timer while one is
            // running.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TickTask(), 0, 40);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
                offset = 0;
            }
        }
        if (text != null) {
            g.setFont(titleFont);
            g.setColor(UiManager.getTheme().getFocusColor());
            final int clipY = g.getClipY();
            // Draws only when the clip overlaps the text band, from row 0 to the font height.
            if (titleFont.getHeight() >= clipY && clipY + g.getClipHeight() >= 0) {
                if (textWidth > width) {
                    g.drawString(text + " << " + text, offset, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(text, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        g.setColor(UiManager.getTheme().getSeparatorColor());
        g.drawLine(0, height - 1, width, height - 1);
    }

    public final void paintBackground(final Graphics g, final int width, final int height) {
        // The top line is pure scroll-bar colour (via highlight, 0x6969FF), fading toward the icon
        // colour (via selection, 0x07070F) at the bottom.
        fillGradient(g, 0, 0, width, height, true, getIconColor(), getScrollBarColor(), 0.0);
    }

    protected final void paintItemBackground(final Graphics g, final int x, final int y, final int width, final int height) {
        fillGradient(g, 0, 0, width, height, true, getHighlightColor(), getSelectionColor(), 0.0);
    }

    public final String toString() {
        return "ShineBlueTheme";
    }

    static int scrollBy(final int d) {
        // Subtracting moves the text left when the step is positive.
        offset -= d;
        return offset;
    }

    static int getOffset() {
        return offset;
    }

    static int getMaxOffset() {
        return maxOffset;
    }

    static int setOffset(final int v) {
        offset = v;
        return offset;
    }
}
