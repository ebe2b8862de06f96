import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from a .fnt resource written by src/tools/MakeFnt.java (big-endian): bytes
 * version (1), height, baseline, xIndent (extra advance per char), yIndent (line gap),
 * spaceWidth; UTF character map; one width byte per mapped char (-k: same glyph as index k); byte
 * sheet count; per sheet an unsigned short length and PNG bytes. Sheets hold black glyphs on
 * transparency, left to right in rows of height px; a glyph crossing the right edge starts a new
 * row, a row crossing the bottom a new sheet.
 * Glyphs are drawn by clipping a sheet tinted in the current colour; the tinted sheets are
 * cached for the last colour used.
 */
public final class BitmapFont {

    private int height;
    private int baseline;
    private int xIndent;
    private int yIndent;
    private int spaceWidth;
    private String characterMap;
    private int[] glyphWidth;
    private int[] glyphX;
    private int[] glyphY;
    private int[] glyphSheet;
    private byte[][] masks;
    private int[] sheetWidth;
    private int[] sheetHeight;
    private boolean bold = false;

    private Image[] tinted;
    private int tintColor;

    public BitmapFont(String resource) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            DataInputStream data = new DataInputStream(in);
            // Only format version 1 is accepted.
            if (data.readByte() != 1) {
                throw new IOException();
            }
            height = data.readUnsignedByte();
            baseline = data.readUnsignedByte();
            xIndent = data.readUnsignedByte();
            yIndent = data.readUnsignedByte();
            spaceWidth = data.readUnsignedByte();
            characterMap = data.readUTF();
            int n = characterMap.length();
            byte[] widths = new byte[n];
            data.readFully(widths);

            int sheets = data.readUnsignedByte();
            masks = new byte[sheets][];
            sheetWidth = new int[sheets];
            sheetHeight = new int[sheets];
            for (int s = 0; s < sheets; s++) {
                byte[] png = new byte[data.readUnsignedShort()];
                data.readFully(png);
                Image image = Image.createImage(png, 0, png.length);
                int w = image.getWidth();
                int h = image.getHeight();
                int[] rgb = new int[w * h];
                image.getRGB(rgb, 0, w, 0, 0, w, h);
                // Coverage is alpha times darkness, so black-on-white sheets load too.
                masks[s] = new byte[w * h];
                for (int i = 0; i < rgb.length; i++) {
                    // Grey is the plain average of red, green and blue.
                    int grey = ((rgb[i] >> 16 & 0xFF) + (rgb[i] >> 8 & 0xFF) + (rgb[i] & 0xFF)) / 3;
                    // Opaque black gives 255, opaque white 0, black at alpha 128 gives 128.
                    masks[s][i] = (byte) ((rgb[i] >>> 24) * (255 - grey) / 255);
                }
                sheetWidth[s] = w;
                sheetHeight[s] = h;
            }
            in.close();

            glyphWidth = new int[n];
            glyphX = new int[n];
            glyphY = new int[n];
            glyphSheet = new int[n];
            int x = 0;
            int y = 0;
            int s = 0;
            for (int i = 0; i < n; i++) {
                // An alias copies an earlier slot, so k must be below i; -0 is 0 and reads as a
                // zero-width glyph, so index 0 cannot be aliased.
                if (widths[i] < 0) {
                    int k = -widths[i];
                    glyphWidth[i] = glyphWidth[k];
                    glyphX[i] = glyphX[k];
                    glyphY[i] = glyphY[k];
                    glyphSheet[i] = glyphSheet[k];
                    continue;
                }
                // Same packing as the sheets were written with: width 8 at x 95 on a 100 px sheet
                // wraps to a new row, and a row past the bottom moves to the next sheet.
                if (x + widths[i] > sheetWidth[s]) {
                    x = 0;
                    y += height;
                }
                if (y + height > sheetHeight[s]) {
                    s++;
                    x = 0;
                    y = 0;
                }
                glyphWidth[i] = widths[i];
                glyphX[i] = x;
                glyphY[i] = y;
                glyphSheet[i] = s;
                x += widths[i];
            }
            // Glyphs running past the last sheet end here or as an index error; both surface as
            // the IllegalArgumentException below.
            if (s >= sheets) {
                throw new IOException();
            }
        } catch (Exception e) {
            // Any failure, from a missing resource to a short stream, becomes this one exception.
            throw new IllegalArgumentException("Bad font " + resource);
        }
    }

    /**
     * Glyph data is shared with base, but the tinted cache is not, so each derived font tints its
     * sheets on its own.
     */
    private BitmapFont(BitmapFont base) {
        height = base.height;
        baseline = base.baseline;
        xIndent = base.xIndent;
        yIndent = base.yIndent;
        spaceWidth = base.spaceWidth;
        characterMap = base.characterMap;
        glyphWidth = base.glyphWidth;
        glyphX = base.glyphX;
        glyphY = base.glyphY;
        glyphSheet = base.glyphSheet;
        masks = base.masks;
        sheetWidth = base.sheetWidth;
        sheetHeight = base.sheetHeight;
    }

    /**
     * Shares the glyphs; bold draws a second copy 1 px to the right and adds 1 to each advance.
     */
    public BitmapFont deriveFont(int style) {
        BitmapFont font = new BitmapFont(this);
        font.bold = (style & Font.STYLE_BOLD) != 0;
        return font;
    }

    public int getHeight() {
        // Line height includes the yIndent line gap.
        return height + yIndent;
    }

    public int charWidth(char c) {
        int i = characterMap.indexOf(c);
        // A char missing from the font advances by spaceWidth; bold adds 1 to every advance.
        return (i < 0 ? spaceWidth : glyphWidth[i]) + xIndent + (bold ? 1 : 0);
    }

    public int stringWidth(String s, int off, int len) {
        int w = 0;
        for (int i = off; i < off + len; i++) {
            w += charWidth(s.charAt(i));
        }
        return w;
    }

    /**
     * Draws in the current colour and returns the x after the last char. A char missing from the
     * font is drawn as a box of space width.
     */
    public int drawSubstring(Graphics g, String s, int off, int len, int x, int y, int anchor) {
        // The alpha of the current colour is dropped; the cache is keyed on RGB alone.
        int color = g.getColor() & 0xFFFFFF;
        // Every colour change rebuilds all sheets, so alternating two colours re-tints on each
        // switch.
        if (tinted == null || color != tintColor) {
            tinted = new Image[masks.length];
            for (int i = 0; i < masks.length; i++) {
                int[] rgb = new int[masks[i].length];
                for (int p = 0; p < rgb.length; p++) {
                    // The mask byte becomes the alpha over the flat colour.
                    rgb[p] = (masks[i][p] & 0xFF) << 24 | color;
                }
                tinted[i] = Image.createRGBImage(rgb, sheetWidth[i], sheetHeight[i], true);
            }
            tintColor = color;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(s, off, len) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(s, off, len);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            // BOTTOM uses the glyph height, not getHeight, so the yIndent gap is not included.
            y -= height;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= baseline;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        for (int k = off; k < off + len; k++) {
            char c = s.charAt(k);
            int i = characterMap.indexOf(c);
            if (i >= 0) {
                for (int dx = 0; dx <= (bold ? 1 : 0); dx++) {
                    // Narrows the current clip to one glyph cell; it is restored after each copy
                    // so the next glyph is not clipped by this one.
                    g.clipRect(x + dx, y, glyphWidth[i], height);
                    // The sheet is shifted left and up so the glyph's cell lands at x, y.
                    g.drawImage(tinted[glyphSheet[i]], x + dx - glyphX[i], y - glyphY[i], Graphics.TOP | Graphics.LEFT);
                    g.setClip(clipX, clipY, clipW, clipH);
                }
            } else if (c != ' ') {
                // A space draws nothing; any other missing char draws a box spaceWidth - 2 wide
                // and baseline - 2 tall.
                g.drawRect(x, y + 1, spaceWidth - 2, baseline - 2);
            }
            // Advancing by charWidth keeps xIndent and the bold pixel in step with stringWidth.
            x += charWidth(c);
        }
        return x;
    }
}
