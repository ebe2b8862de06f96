import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A multi-line text item.
 *
 * <p>The text is word-wrapped to fit the available width and aligned
 * according to the item's alignment.</p>
 *
 * <p>Individual line breaks can be inserted with newline characters.</p>
 */
public class Caption extends BaseItem {
    /** The full text displayed by this caption. */
    private String text;
    /** Pre-wrapped lines of the text, or {@code null} if not yet computed. */
    private String[] lines;
    /** Width used during the last line-wrap computation. */
    private int lastWidth;
    /** Total height of all text lines in pixels. */
    private int totalHeight;
    /** Text color override; negative means use the theme default. */
    private int color = -1;

    /** Creates an empty caption. */
    public Caption() {
    }

    /**
     * Creates a caption with the given text.
     *
     * @param text the text to display
     */
    public Caption(String text) {
        // setText can be overridden, and a subclass override runs here before the subclass's own
        // field initializers.
        setText(text);
    }

    /**
     * Dropping the wrapped lines forces paint or measure to re-wrap, and makes getContentHeight
     * fall back to the base estimate until that happens.
     */
    protected final void invalidate() {
        lines = null;
        super.invalidate();
    }

    /**
     * Returns the full text of this caption.
     *
     * @return the caption text, or {@code null} if none was set
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text of this caption and re-wraps it on the next paint.
     *
     * @param text the new text
     */
    public synchronized void setText(String text) {
        // Any text change, including to null, must invalidate, or the old wrapped lines stay
        // cached.
        this.text = text;
        invalidate();
    }

    /**
     * Returns the text color override, or {@code -1} if using the theme default.
     *
     * @return the RGB color as {@code 0x00RRGGBB}, or negative for theme default
     */
    public final int getColor() {
        return color;
    }

    /**
     * Sets the text color override.
     *
     * @param rgb the RGB color as {@code 0x00RRGGBB}; use a negative value
     *            to revert to the theme default foreground color
     */
    public final void setColor(final int rgb) {
        color = rgb;
    }

    /**
     * Paints the caption text, drawing only the wrapped lines that
     * intersect the clip area.
     *
     * @param g      the display graphics context
     * @param theme  the theme providing colors and font
     * @param w      the available width in pixels
     * @param h      the available height in pixels
     * @param focus  {@code true} if this item has focus (unused by Caption)
     *
     */
    protected synchronized void paint(final Graphics g, final Theme theme,
            final int w, final int h, final boolean focus) {

        if (text != null) {
            final Font f = theme.getFont();
            final int lineHeight = f.getHeight();
            // A null entry in lines marks the gap after a newline and advances by half a line;
            // with a 14 px font that is 7 px.
            final int halfLine = lineHeight / 2;
            g.setFont(f);
            // A negative color means the theme's foreground color is used.
            g.setColor(this.color >= 0 ? this.color : theme.getForegroundColor());
            int anchor = getAlignment();
            int x = 0, y = 0;
            int flags = anchor | Graphics.TOP;
            // LEFT anchors at 0 and HCENTER at the middle; any other alignment anchors at the
            // right edge, w.
            if (anchor == Graphics.LEFT) {
                x = 0;
            } else if (anchor == Graphics.HCENTER) {
                x = w / 2;
            } else {
                x = w;
            }
            // Wrapping is cached and redone only after invalidate or when the width differs from
            // the last wrap.
            if (this.lines == null || lastWidth != w) {
                lines = wrapLines(f, text, w);
                lastWidth = w;
            }
            final int clipY = g.getClipY();
            final int clipBottom = clipY + g.getClipHeight();
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null) {
                    y += halfLine;
                    continue;
                }
                // A line is drawn if any part of it touches the clip band; the others are skipped
                // but still advance y.
                if (y + lineHeight >= clipY && y <= clipBottom) {
                    g.drawString(lines[i], x, y, flags);
                }
                y += lineHeight;
            }
            // The height from paint includes the half-line gaps, the same as measure computes.
            totalHeight = y;
        }
    }

    public synchronized int[] measure(final Theme theme, final int w, final int h) {
        totalHeight = 0;
        int maxWidth = 0;
        if (text != null) {
            final Font f = theme.getFont();
            if (this.lines == null || lastWidth != w) {
                lines = wrapLines(f, text, w);
                lastWidth = w;
            }
            // One 'O' width is added to each line, matching the margin wrapLines subtracts. A 90
            // px line with 8 px 'O' measures 98.
            final int charWidth = f.charWidth('O');
            final int lineHeight = f.getHeight();
            final int halfLine = lineHeight / 2;
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null) {
                    totalHeight += halfLine;
                    continue;
                }
                int width;
                width = f.stringWidth(lines[i]) + charWidth;
                if (width > maxWidth) {
                    maxWidth = width;
                }
                totalHeight += lineHeight;
            }
        }
        if (maxWidth < 0) {
            maxWidth = 0;
        }
        // The reported width never exceeds w, and is forced to w when expandWidth is set.
        if (maxWidth > w) {
            maxWidth = w;
        }
        if (UiManager.expandWidth) {
            maxWidth = w;
        }
        return new int[] { maxWidth, totalHeight };
    }

    /**
     * Computes and returns the current content height of this caption.
     * Before the first paint, falls back to the base-class estimate.
     *
     * @return the content height in pixels
     */
    public final int getContentHeight() {
        // lines is null before the first wrap and after any invalidate.
        if (lines == null) {
            return super.getContentHeight();
        }
        return totalHeight;
    }

    /**
     * Wraps the given text into lines that fit within {@code width} pixels,
     * breaking at spaces, hyphens, slashes, or newlines.
     *
     * @param f    the font used for width calculations
     * @param text the text to wrap
     * @param width the maximum line width in pixels
     *
     * @return an array of wrapped lines
     */
    private static String[] wrapLines(final Font f, final String text, final int width) {
        String[] lines = null;
        if (text != null) {
            final Vector acc = new Vector();
            int start = 0, end = 0, lastBreak = 0, lastSpace = 0;
            boolean lastFill = true;
            // adjust width to fit last char comfortably
            final int fitWidth = width - f.charWidth('O');
            final char[] source = text.toCharArray();
            int last = 0;
            int lineWidth;
            for (last = 0; last < source.length; last++) {
                final boolean lineBreak = (source[last] == '-')
                        || (source[last] == '/');
                final boolean isSpace = (source[last] == ' ');
                final boolean newLine = (source[last] == '\n');
                // In "\r\n" the '\r' is left in the line, where trimLine drops it, and the '\n' breaks.
                final boolean retCar = (source[last] == '\r') && (last + 1 == source.length || source[last + 1] != '\n');
                // This measures from start up to, but not including, the current character.
                lineWidth = f.charsWidth(source, start, last - start);
                if (newLine || retCar || lineWidth > fitWidth) {
                    if ((newLine || retCar)) {
                        end = last;
                    } else if (lastBreak > start) {
                        end = lastBreak;
                    } else {
                        end = last - 1;
                    }
                    acc.addElement(trimLine(text.substring(start, end), lastFill));
                    if (newLine || retCar) {
                        // The newline or carriage return itself is skipped.
                        start = end + 1;
                        if (newLine) {
                            // Only '\n' adds the half-line gap entry; a lone '\r' just ends the line.
                            acc.addElement(null);
                        }
                        // After a hard break, the next line keeps its leading whitespace; after a
                        // wrap, both ends are trimmed.
                        lastFill = true;
                    } else {
                        start = end;
                        lastFill = false;
                    }
                }
                if (lineBreak) {
                    // A hyphen or slash stays at the end of the first line; the break falls after
                    // it.
                    lastBreak = last + 1;
                }
                if (isSpace) {
                    // lastSpace holds the last non-space index, so a run of spaces breaks right
                    // after the preceding word. The spaces then begin the next line, where
                    // trimming removes them.
                    lastBreak = lastSpace + 1;
                } else {
                    lastSpace = last;
                }
            }
            // The remainder is always added, so empty text yields one empty line.
            acc.addElement(trimLine(text.substring(start), lastFill));
            lines = new String[acc.size()];
            int i = 0;
            for (Enumeration e = acc.elements(); e.hasMoreElements();) {
                lines[i++] = (String) e.nextElement();
            }
        }
        // The result is null only when text is null.
        return lines;
    }

    /**
     * Trims trailing whitespace from a line if {@code autoFill} is true,
     * or both leading and trailing whitespace otherwise.
     *
     */
    private static String trimLine(final String line, final boolean autoFill) {
        final String copy;
        if (autoFill) {
            int end = line.length() - 1;
            // Every character at or below ' ' counts as whitespace, including control characters.
            for (; end >= 0 && line.charAt(end) <= ' '; --end) {
            }
            // When end is 0 or -1 (a one-character line, or one that is all whitespace), the line
            // is returned as is.
            if (end > 0) {
                copy = line.substring(0, end + 1);
            } else {
                copy = line;
            }
        } else {
            // String.trim removes characters at or below ' ' from both ends.
            copy = line.trim();
        }
        return copy;
    }
}
