/*
 * MakeFnt: build tool (Java SE, not part of the MIDlet) that writes the bitmap fonts read by
 * BitmapFont, e.g. java src/tools/MakeFnt.java DejaVuSans.ttf 9 src/main/resources/res/fonts/DejaVu_Sans_reg9.fnt
 *
 * The MIDlet names its fonts after DejaVu Sans, Fixedsys Excelsior and Verdana; all five files are
 * rendered from DejaVu (fonts-dejavu-core), which stands in for those faces: DejaVu_Sans_reg9 and
 * Verdana_reg12 from DejaVuSans.ttf at 9 and 12 px, Fixedsys_Excelsior_reg12/16/18 from
 * DejaVuSansMono.ttf at 12, 16 and 18 px.
 *
 * Format (big-endian): bytes version (1), height, baseline, xIndent (extra advance per char),
 * yIndent (line gap), spaceWidth; UTF character map; one width byte per mapped char, -k when the
 * glyph equals that of index k; byte sheet count; per sheet an unsigned short length and PNG
 * bytes. Sheets are 256 px wide and hold black antialiased glyphs on transparency, left to right in
 * rows of height px; a glyph crossing the right edge starts a new row, a row crossing the bottom a
 * new sheet. Each glyph cell is as wide as its advance and ascent+descent tall.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

public class MakeFnt {

    static final int SHEET_WIDTH = 256;
    static final int SHEET_HEIGHT = 512;

    public static void main(String[] args) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(args[0])).deriveFont(Float.parseFloat(args[1]));
        StringBuilder chars = new StringBuilder();
        addRange(chars, font, 0x21, 0x7E);
        addRange(chars, font, 0xA0, 0x17F);
        addRange(chars, font, 0x218, 0x21B);
        addRange(chars, font, 0x384, 0x3CE);
        addRange(chars, font, 0x400, 0x45F);
        for (char c : "\u2013\u2014\u2018\u2019\u201C\u201D\u201E\u2026\u20AC".toCharArray()) {
            addRange(chars, font, c, c);
        }

        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D pg = probe.createGraphics();
        pg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics fm = pg.getFontMetrics(font);
        int ascent = fm.getAscent();
        int height = ascent + fm.getDescent();

        int n = chars.length();
        int[] widths = new int[n];
        List<int[]> glyphs = new ArrayList<>();
        List<Integer> placed = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int w = fm.charWidth(chars.charAt(i));
            BufferedImage cell = new BufferedImage(Math.max(w, 1), height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = cell.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(Color.BLACK);
            g.drawString(String.valueOf(chars.charAt(i)), 0, ascent);
            g.dispose();
            int[] pixels = cell.getRGB(0, 0, Math.max(w, 1), height, null, 0, Math.max(w, 1));
            widths[i] = w;
            // A glyph identical to an earlier one (Latin A, Greek Alpha, Cyrillic A) is stored once.
            for (int k = 1; k <= Math.min(i - 1, 128); k++) {
                if (widths[k] == w && glyphs.get(k) != null && Arrays.equals(glyphs.get(k), pixels)) {
                    widths[i] = -k;
                    break;
                }
            }
            glyphs.add(widths[i] < 0 ? null : pixels);
        }

        List<BufferedImage> sheets = new ArrayList<>();
        BufferedImage sheet = new BufferedImage(SHEET_WIDTH, SHEET_HEIGHT / height * height, BufferedImage.TYPE_INT_ARGB);
        int x = 0, y = 0, used = 0;
        for (int i = 0; i < n; i++) {
            int w = widths[i];
            if (w < 0) {
                continue;
            }
            if (x + w > SHEET_WIDTH) {
                x = 0;
                y += height;
            }
            if (y + height > sheet.getHeight()) {
                sheets.add(sheet);
                sheet = new BufferedImage(SHEET_WIDTH, sheet.getHeight(), BufferedImage.TYPE_INT_ARGB);
                x = 0;
                y = 0;
            }
            if (w > 0) {
                sheet.setRGB(x, y, w, height, glyphs.get(i), 0, w);
            }
            x += w;
            used = y + height;
        }
        sheets.add(sheet.getSubimage(0, 0, SHEET_WIDTH, used));

        DataOutputStream out = new DataOutputStream(new FileOutputStream(args[2]));
        out.writeByte(1);
        out.writeByte(height);
        out.writeByte(ascent);
        out.writeByte(0);
        out.writeByte(1);
        out.writeByte(fm.charWidth(' '));
        out.writeUTF(chars.toString());
        for (int w : widths) {
            out.writeByte(w);
        }
        out.writeByte(sheets.size());
        for (BufferedImage s : sheets) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(s, "png", png);
            if (png.size() > 0xFFFF) {
                throw new IllegalStateException("sheet too large: " + png.size());
            }
            out.writeShort(png.size());
            png.writeTo(out);
        }
        out.close();
        System.out.println(args[2] + ": " + n + " chars, height " + height + ", " + sheets.size() + " sheet(s)");
    }

    static void addRange(StringBuilder chars, Font font, int from, int to) {
        for (int c = from; c <= to; c++) {
            if (font.canDisplay((char) c)) {
                chars.append((char) c);
            }
        }
    }
}
