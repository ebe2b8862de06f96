import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Font facade for TextBlock: draws through a BitmapFont owner, or through an lcdui Font (the
 * owner if it is one, else the default font).
 */
final class TextRenderer {

    private BitmapFont bitmapFont;
    private Font font;

    TextRenderer(Object owner) {
        setOwner(owner);
    }

    void setOwner(Object owner) {
        // A bitmap font takes precedence. font keeps its old value but is read only when
        // bitmapFont is null.
        if (owner instanceof BitmapFont) {
            bitmapFont = (BitmapFont) owner;
        } else {
            bitmapFont = null;
            // Any other owner, null included, falls back to the default lcdui font.
            font = owner instanceof Font ? (Font) owner : Font.getDefaultFont();
        }
    }

    int getLineHeight() {
        return bitmapFont != null ? bitmapFont.getHeight() : font.getHeight();
    }

    int charWidth(char c) {
        return bitmapFont != null ? bitmapFont.charWidth(c) : font.charWidth(c);
    }

    /**
     * Returns the x after the last char drawn.
     */
    int drawRange(Graphics g, String s, int off, int len, int x, int y, int anchor) {
        if (bitmapFont != null) {
            return bitmapFont.drawSubstring(g, s, off, len, x, y, anchor);
        }
        g.setFont(font);
        g.drawSubstring(s, off, len, x, y, anchor);
        // Returns x advanced by the drawn substring's width, measured with the same font.
        return x + font.substringWidth(s, off, len);
    }

    int drawChar(Graphics g, char c, int x, int y, int anchor) {
        // Goes through drawRange, so a single char follows the same font path as a string.
        return drawRange(g, String.valueOf(c), 0, 1, x, y, anchor);
    }
}
