/*
 * Lays out a small subset of HTML into lines of text and image boxes, then paints them. Calling
 * setText only stores the text and flags it for layout. The next measure call tokenizes the text
 * and walks its tags, which update a per-layout ItemLayoutState (bold, italic, indent, right
 * limit, centring, preformatting, colour, link). It feeds text tokens through appendText, which
 * wraps them into boxes on the current line. positionLine closes each line by setting its height
 * and bottom y, and newLine opens the next. The cursor fields currentX, currentY, currentLine and
 * currentBox are shared by all these steps, so measure must run before paint for paint to draw the
 * current text.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HtmlLayout extends BaseItem {

    /**
     * Drawn as the colour of unfocused link text and as the fill behind the focused link; static,
     * so every instance shares it.
     */
    private static int highlightColor = 0xFF0000;

    /**
     * Every box created by the last layout, in creation order; recycled and cleared when layout
     * runs again.
     */
    private Vector boxes = new Vector();
    /**
     * Lines from top to bottom; after positionLine, each line's y is its bottom edge, where paint
     * puts the text baseline.
     */
    private Vector lines = new Vector();
    /**
     * Scratch buffer reused by appendText, which clears it at the start of each call.
     */
    private StringBuffer textBuffer = new StringBuffer();
    private int linkCounter = 0;
    /**
     * Link index given to boxes inside an A element; it starts at 0 and is raised on each closing
     * A, so each link gets its own number.
     */
    private int linkCount = 0;
    /**
     * -1 means no link is focused; every layout resets it to -1.
     */
    private int focusedLink = -1;
    /**
     * Bottom y of the last line drawn, which paint copies into contentHeight.
     */
    private int lastLineBottom = 0;
    private int padding = 0;
    /**
     * Pixels added or removed per nesting level by UL, BLOCKQUOTE, DD, DL and DT.
     */
    private int indentStep = 10;

    private boolean dirty = false;
    /**
     * The base URL that every layout starts from before any BASE tag replaces it.
     */
    private String defaultBase = "";
    /**
     * Base for resolving relative IMG sources during layout.
     */
    private String baseUrl = null;

    /**
     * Running bottom of the lines placed so far; positionLine adds each line's height to it.
     */
    private int currentY = 0;
    /**
     * Width given to the last measure; centring offsets are computed from it.
     */
    private int width;
    /**
     * Width from the previous measure; a different width forces a new layout.
     */
    private int lastWidth;
    /**
     * Line that newBox and IMG handling append boxes to.
     */
    private StyleSet currentLine;
    private RecycledTextNode currentBox = null;
    private String text;
    private int contentHeight;
    /**
     * Set by setText and by a width change; cleared once layout finishes.
     */
    private boolean needsLayout = true;
    private boolean inDocument = false;

    /**
     * Token whose source is the bullet text "o ", laid out for each opening LI.
     */
    private HtmlTokenizer bulletItem = new HtmlTokenizer(0, null, null);
    /**
     * Token whose source is a row of underscores sized to the width, laid out for HR; appendText
     * trims it at the right limit instead of wrapping words.
     */
    private HtmlTokenizer ruleLine = new HtmlTokenizer(0, null, null);

    /**
     * Static 4096-byte chunk buffer that readResource uses to copy streams.
     */
    private static byte[] copyBuffer = new byte[4096];
    /**
     * Same as width; caps rightLimit when a BLOCKQUOTE closes.
     */
    int viewWidth;
    private int offsetY;
    /**
     * X where the next box starts on the current line.
     */
    private int currentX;
    /**
     * Delegates to the base item's invalidate; setText calls it after flagging that the text needs
     * layout.
     */
    protected final void relayout() {
        super.invalidate();
    }

    public HtmlLayout() {
        currentY = 0;
        currentX = 0;
        offsetY = 0;
        linkCounter = 0;
    }

    /**
     * The boxes are not rebuilt here; that waits for the next measure.
     */
    public final synchronized void setText(String text) {
        this.text = text;
        this.needsLayout = true;
        relayout();
    }

    /**
     * Draws the boxes left by the last measure, anchoring each at its x with its bottom on the
     * line's y; images have their top at y minus their height. Any exception stops painting and is
     * swallowed.
     */
    protected final synchronized void paint(Graphics g, Theme theme, int w, int h, boolean active) {
        if (this.text != null) {
            try {
                StyleSet ls = null;
                for (int i = 0; i < this.lines.size(); i++) {
                    ls = (StyleSet) this.lines.elementAt(i);
                        for (int j = 0; j < ls.items.size(); j++) {
                            RecycledTextNode rtb = (RecycledTextNode) ls.getItem(j);
                            // Type 1 marks an image box, 0 a text box.
                            if (rtb.type == 1) {
                                // A link other than -1 is the link index of the box; the focused
                                // link gets a highlight rectangle behind it.
                                if (rtb.link != -1) {
                                    if (rtb.link == this.focusedLink) {
                                        g.setColor(highlightColor);
                                        // The image highlight extends one pixel past the box on
                                        // every side.
                                        g.fillRect(rtb.x - 1, ls.y - rtb.height, rtb.width + 2, rtb.height + 2);
                                    }
                                }
                                // A null icon is possible when loadImage cannot read even its
                                // fallback image; a marker with the line and box indexes is drawn
                                // in its place.
                                if (rtb.icon == null) {
                                    g.drawString("[ERROR:NULLIMAGE=" + this.lines.indexOf(ls) + ":" + this.boxes.indexOf(rtb) + "]", rtb.x, ls.y, Graphics.BOTTOM | Graphics.LEFT);
                                } else {
                                    g.drawImage(rtb.icon, rtb.x, ls.y - rtb.height, Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                g.setFont(rtb.font);
                                if (rtb.link != -1) {
                                    if (rtb.link == this.focusedLink) {
                                        g.setColor(highlightColor);
                                        // The focused text gets a fill one pixel wider and taller
                                        // than its box, and its text is then drawn in white on
                                        // top.
                                        g.fillRect(rtb.x - 1, ls.y - rtb.height, rtb.width + 1, rtb.height + 1);
                                        g.setColor(0xFFFFFF);
                                    } else {
                                        // Unfocused link text is drawn in the highlight colour.
                                        g.setColor(highlightColor);
                                    }
                                } else {
                                    // Plain text takes the RGB colour newBox copied from
                                    // state.color.
                                    g.setColor(rtb.color);
                                }
                                if (rtb.text == null) {
                                    g.drawString("[ERROR:NULL=" + this.lines.indexOf(ls) + ":" + this.boxes.indexOf(rtb) + "]", rtb.x, ls.y, Graphics.BOTTOM | Graphics.LEFT);
                                } else {
                                    g.drawString(rtb.text, rtb.x, ls.y, Graphics.BOTTOM | Graphics.LEFT);
                                }
                            }
                        }
                }
                // After the loop, ls is the last line, or null when there are none.
                if (ls != null) {
                    this.lastLineBottom = ls.y;
                }
            } catch (Exception e) {
            }
        // Gives the same value measure computes: the bottom of the last line.
        this.contentHeight = this.lastLineBottom;    
        }   
    }

    /**
     * Returns {width, contentHeight}. The costly layout runs only when the text changed or the
     * width differs from the last call; for example, going from 240 to 176 pixels rebuilds every
     * box.
     */
    public final int[] measure(Theme theme, int width, int height) {
        this.contentHeight = 0;
        this.width = width;
        this.viewWidth = this.width;
        if (lastWidth != this.width) {
            needsLayout = true;
        }
        this.lastWidth = this.width;


        
        if (needsLayout) {
            String text = this.text;
            focusedLink = -1;
            linkCount = 0;
            linkCounter = 0;
            currentY = 0;
            currentX = 0;
            // Link numbering, cursor and base URL start fresh, so a relayout reproduces the same
            // indexes.
            baseUrl = defaultBase;

            // A null text is laid out as a visible error message, not skipped.
            if (text == null) {
                text = "<Error: null text>";
            }

            // A new state for each layout, so styles left open by the previous text cannot leak
            // into this one.
            ItemLayoutState state = new ItemLayoutState(this, this);

            // Old boxes and lines go back through their recycle methods before the vectors are
            // emptied.
            for (int i = 0; i < this.boxes.size(); i++) {
                RecycledTextNode.recycle((RecycledTextNode) this.boxes.elementAt(i));
            }
            for (int i = 0; i < this.lines.size(); i++) {
                StyleSet.recycle((StyleSet) this.lines.elementAt(i));
            }
            this.boxes.removeAllElements();
            this.lines.removeAllElements();

            // The first line opens at y 0; every later line is opened by breakLine or wrapping.
            newLine(currentY, state);
            bulletItem.scan("o ", 0);

            StringBuffer b = new StringBuffer();
            // The rule is as many underscores as fit in the width; for example, width 240 with a
            // 6-pixel underscore gives 40.
            int charWidth = state.font.charWidth('_');
            for (int i = 0; i < width / charWidth; i++) {
                b.append("_");
            }
            ruleLine.scan(b.toString(), 0);

            // scan reads one token starting at pos and returns the position after it; type 0 is
            // text and type 1 is a tag.
            HtmlTokenizer tokenizer = new HtmlTokenizer(0, null, null);

            int pos = 0;
            int length = text.length();

            while (pos < length) {
                pos = tokenizer.scan(text, pos);

                // Text tokens are wrapped into boxes; the style-recomputation step below runs for
                // tags only.
                if (tokenizer.type == 0) {
                    appendText(tokenizer, state, false);
                    continue;
                }
                
                if (tokenizer.type == 1) {
                    
                    // Used below to recognise H1 to H6 by length.
                    int tagLength = tokenizer.tag.length();

                    if (HtmlTokenizer.matchesTag("BR", tokenizer.tag)) {
                        breakLine(state);
                    } else if (HtmlTokenizer.matchesTag("P", tokenizer.tag)) {
                        // Two breaks close the current line and add an empty one, one font height
                        // tall.
                        breakLine(state);
                        breakLine(state);
                    } else if (HtmlTokenizer.matchesTag("STRONG", tokenizer.tag) ||
                               HtmlTokenizer.matchesTag("B", tokenizer.tag)) {
                        // Bold, together with italic, selects fontStyle below.
                        state.bold = !tokenizer.isClosing();
                    } else if (HtmlTokenizer.matchesTag("A", tokenizer.tag)) {
                        if (!tokenizer.isClosing()) {
                            state.inLink = true;
                            state.href = tokenizer.attribute("href", true);
                        } else {
                            state.inLink = false;
                            linkCount++;
                        }
                    } else if (((tokenizer.tag.charAt(0) == 'h' || tokenizer.tag.charAt(0) == 'H') &&
                                tagLength == 2) && "123456".indexOf(tokenizer.tag.charAt(1)) != -1) {
                        state.bold = !tokenizer.isClosing();
                        flushLine(state);
                    } else if (HtmlTokenizer.matchesTag("PRE", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.preformatted = false;
                            flushLine(state);
                            // Closing PRE goes back to the system face; the font is recomputed
                            // again at the end of tag handling.
                            state.fontFace = Font.FACE_SYSTEM;
                            state.font = Font.getFont(state.fontFace, state.fontStyle, Font.SIZE_MEDIUM);
                        } else {
                            // Unlike flushLine, this breaks even when the current line is empty.
                            breakLine(state);
                            // Inside PRE, preformatted keeps newlines as line breaks and turns off
                            // width-based wrapping in appendText.
                            state.fontFace = Font.FACE_MONOSPACE;
                            state.font = Font.getFont(state.fontFace, state.fontStyle, Font.SIZE_MEDIUM);
                            state.preformatted = true;
                        }
                    } else if (HtmlTokenizer.matchesTag("CENTER", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            // flushLine breaks only when the line holds boxes, so back-to-back
                            // block tags do not stack blank lines.
                            flushLine(state);
                            state.centered = false;
                        } else {
                            flushLine(state);
                            // positionLine shifts each centred line by half the unused width.
                            state.centered = true;
                        }
                    } else if (HtmlTokenizer.matchesTag("DIV", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            flushLine(state);
                            state.centered = false;
                        } else {
                            flushLine(state);
                            // Only align="center" (any case) turns centring on; other values leave
                            // it as it was.
                            String divAlign = tokenizer.attribute("align", true);
                            if (divAlign != null && divAlign.toUpperCase().equals("CENTER")) {
                                state.centered = true;
                            }
                        }
                    } else if (HtmlTokenizer.matchesTag("UL", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            // Indentation lives in state.indent and never drops below zero;
                            // opening never pushes it past the right limit minus one step.
                            state.indent = Math.max(state.indent - indentStep, 0);
                            flushLine(state);
                        } else {
                            flushLine(state);
                            // For example, indent 0, right limit 240 and step 10 give indent 10;
                            // the cap keeps at least one step between indent and right limit.
                            state.indent = Math.min(state.indent + indentStep, state.rightLimit - indentStep);
                        }
                    } else if (HtmlTokenizer.matchesTag("BLOCKQUOTE", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.indent = Math.max(state.indent - indentStep, 0);
                            // Closing gives back the step on both sides, with the right limit
                            // never beyond the view width.
                            state.rightLimit = Math.min(state.rightLimit + indentStep, viewWidth);
                            flushLine(state);
                        } else {
                            state.indent = Math.min(state.indent + indentStep, state.rightLimit - indentStep);
                            // Opening narrows both sides: indent 0 and right limit 240 become 10
                            // and 230.
                            state.rightLimit = Math.max(state.rightLimit - indentStep, state.indent + indentStep);
                            flushLine(state);
                        }
                    } else if (HtmlTokenizer.matchesTag("LI", tokenizer.tag)) {
                        if (!tokenizer.isClosing()) {
                            // The bullet starts at the indent, and the item text then follows it
                            // on the same line.
                            flushLine(state);
                            appendText(bulletItem, state, false);
                        }
                    } else if (HtmlTokenizer.matchesTag("HR", tokenizer.tag)) {
                        // The rule goes on a line of its own and is followed by a break.
                        flushLine(state);
                        appendText(ruleLine, state, false);
                        breakLine(state);
                    } else if (HtmlTokenizer.matchesTag("DD", tokenizer.tag)) {
                        flushLine(state);
                        // DD indents one step for its content; the closing tag removes the step.
                        if (tokenizer.isClosing()) {
                            state.indent = Math.max(state.indent - indentStep, 0);
                            flushLine(state);
                        } else {
                            state.indent = Math.min(state.indent + indentStep, state.rightLimit - indentStep);
                            flushLine(state);
                        }
                    } else if (HtmlTokenizer.matchesTag("DL", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.indent = Math.max(state.indent - indentStep, 0);
                            flushLine(state);
                        }
                    } else if (HtmlTokenizer.matchesTag("DT", tokenizer.tag)) {
                        // DT moves back out one step, so terms sit left of the DD content they
                        // head.
                        state.indent = Math.max(state.indent - indentStep, 0);
                        flushLine(state);
                    } else if (HtmlTokenizer.matchesTag("FONT", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            // Only one level is saved, so after nested FONT tags the outer close
                            // goes back to the colour before the inner one.
                            state.color = state.savedColor;
                        } else {
                            String fontColor = tokenizer.attribute("color", true);
                            if (fontColor != null) {
                                // Takes #RRGGBB or the short #RGB; for "#00FF80" this gives red 0,
                                // green 255, blue 128, packed as 0x00FF80. Any other value, such as
                                // a colour name, keeps the current colour.
                                if (fontColor.length() == 4) {
                                    // Short form doubles each digit: "#0F8" becomes "#00FF88".
                                    fontColor = "#" + fontColor.charAt(1) + fontColor.charAt(1) + fontColor.charAt(2)
                                            + fontColor.charAt(2) + fontColor.charAt(3) + fontColor.charAt(3);
                                }
                                try {
                                    int red = Integer.parseInt(fontColor.substring(1, 3), 16);
                                    int green = Integer.parseInt(fontColor.substring(3, 5), 16);
                                    int blue = Integer.parseInt(fontColor.substring(5, 7), 16);
                                    // The old colour is saved only when all three parts parse.
                                    state.savedColor = state.color;
                                    state.color = (red << 16) | (green << 8) | blue;
                                } catch (RuntimeException e) {
                                }
                            }
                        }
                    } else if (HtmlTokenizer.matchesTag("IMG", tokenizer.tag)) {
                        String imageSrc = tokenizer.attribute("src", true);
                        String align = tokenizer.attribute("align", true);

                        if (imageSrc != null) {
                            if (align == null) {
                                align = "BOTTOM";
                            }

                            // The image box starts at the cursor with zero size, and type 1 makes
                            // paint draw its icon instead of text.
                            currentBox = RecycledTextNode.obtain(currentX, 0, 0, 0, state.font, currentLine);

                            currentBox.type = 1;
                            boxes.addElement(currentBox);

                            if (!HtmlTokenizer.matchesTag("BOTTOM", align) && !HtmlTokenizer.matchesTag("TOP", tokenizer.tag)) {
                                HtmlTokenizer.matchesTag("MIDDLE", tokenizer.tag);
                            }

                            if (state.inLink) {
                                currentBox.link = linkCount;
                            }

                            String resolvedSrc = imageSrc;
                            if (!"http://".regionMatches(true, 0, imageSrc, 0, 7) &&
                                !"resource://".regionMatches(true, 0, imageSrc, 0, 11)) {
                                if (imageSrc.startsWith("/")) {
                                    if ("resource://".regionMatches(true, 0, baseUrl, 0, 11)) {
                                        resolvedSrc = HtmlTokenizer.getOrigin(baseUrl) + imageSrc.substring(1);
                                    } else {
                                        resolvedSrc = HtmlTokenizer.getOrigin(baseUrl) + resolvedSrc;
                                    }
                                } else {
                                    String base = HtmlTokenizer.getDirectory(baseUrl);
                                    if (base.endsWith("/")) {
                                        resolvedSrc = base + resolvedSrc;
                                    } else {
                                        resolvedSrc = base + "/" + resolvedSrc;
                                    }
                                }
                            }

                            // loadImage falls back to a bundled broken-image picture when the
                            // source cannot be read.
                            Image image = loadImage(resolvedSrc);
                            currentBox.icon = image;
                            currentBox.width = image.getWidth();
                            currentBox.height = image.getHeight();

                            // An image that would pass the right limit moves to a new line, unless
                            // the text is preformatted or the line is still empty, so an image
                            // wider than the line sits alone on its own line.
                            boolean overflow = currentX + currentBox.width > state.rightLimit;
                            boolean lineEmpty = currentLine.items.size() == 0;
                            if (overflow && !state.preformatted && !lineEmpty) {
                                positionLine(currentLine, state);
                                newLine(currentY, state);
                                currentX = state.indent;
                                // The box was created at the old cursor, so its x is reset to the
                                // new line's indent.
                                currentBox.x = currentX;
                            }

                            currentLine.addItem(currentBox);
                            currentX += currentBox.width;
                        }
                    } else if (HtmlTokenizer.matchesTag("BASE", tokenizer.tag)) {
                        String baseHref = tokenizer.attribute("href", true);
                        // A missing or empty href keeps the current base.
                        if (baseHref != null && !baseHref.equals("")) {
                            baseUrl = baseHref;
                        }
                    } else if (HtmlTokenizer.matchesTag("TITLE", tokenizer.tag)) {
                        if (!tokenizer.isClosing()) {
                            // Skip everything up to the closing TITLE tag
                            while (pos < length) {
                                pos = tokenizer.scan(text, pos);
                                if (tokenizer.type != 1) {
                                    continue;
                                }
                                if (HtmlTokenizer.matchesTag("TITLE", tokenizer.tag) &&
                                    tokenizer.isClosing()) {
                                    break;
                                }
                            }
                        }
                    } else if (HtmlTokenizer.matchesTag("I", tokenizer.tag) ||
                               HtmlTokenizer.matchesTag("EM", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.italic = false;
                        } else {
                            state.italic = true;
                        }
                    }

                    // Runs after every tag, not only style tags, so each tag resets the font to
                    // the current face and style at medium size.
                    if (state.bold && state.italic) {
                        state.fontStyle = Font.STYLE_BOLD | Font.STYLE_ITALIC;
                    } else if (state.bold) {
                        state.fontStyle = Font.STYLE_BOLD;
                    } else if (state.italic) {
                        state.fontStyle = Font.STYLE_ITALIC;
                    } else {
                        state.fontStyle = Font.STYLE_PLAIN;
                    }

                    state.font = Font.getFont(state.fontFace, state.fontStyle, Font.SIZE_MEDIUM);
                }
            }

            // Closes the final line; without this, it would have no y and would not count toward
            // the height.
            positionLine(currentLine, state);
            needsLayout = false;
        }

        // The content height is the bottom of the last line, which equals the sum of all line
        // heights.
        StyleSet lastLine = null;
        for (int i = 0; i < this.lines.size(); i++) {
            lastLine = (StyleSet) this.lines.elementAt(i);
        }
        if (lastLine != null) {
            this.contentHeight = lastLine.y;
        }

        return new int[] {this.width, this.contentHeight};
    }

    public final int getContentHeight() {
        // An empty text defers to the base item's height.
        if ("".equals(text)) {
            return super.getContentHeight();
        }

        return contentHeight;
    }

    /**
     * Sets afterSpace so that whitespace at the start of the new line is dropped.
     */
    private StyleSet newLine(int y, ItemLayoutState state) {
        StyleSet line = StyleSet.obtain(y);
        lines.addElement(line);
        currentLine = line;
        state.afterSpace = true;
        return line;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * Splits the tokenizer's source into text boxes that wrap at the right limit; runs of
     * whitespace collapse to one space unless preformatted is on.
     */
    private void appendText(HtmlTokenizer tokenizer, ItemLayoutState state, boolean inline) {
        int lineWidth = 0;
        textBuffer.delete(0, textBuffer.length());

        // Reads the token's whole source from the start, not just the tokenizer's last match.
        int pos = 0;
        int length = tokenizer.source.length();
        // Where the last kept space was, in the source and in textBuffer; wrapping splits the text
        // there.
        int spacePos = 0;
        int spaceBufferPos = 0;
        boolean wrapToken = false;
        // Characters carried over to the next line after a wrap.
        char[] token = new char[1];

        while (pos < length) {
            boolean addChar = false;
            char current = tokenizer.source.charAt(pos++);

            // In preformatted text, each newline closes the pending box and breaks the line, and
            // every other character, spaces and tabs included, is kept.
            if (state.preformatted) {
                if (current == '\n') {
                    if (lineWidth != 0) {
                        newBox(state);
                        currentBox.text = textBuffer.toString();
                        currentBox.width = state.font.stringWidth(currentBox.text);
                        currentBox.height = state.font.getHeight();
                        lineWidth = 0;
                    }
                    breakLine(state);
                    textBuffer.delete(0, textBuffer.length());
                } else {
                    addChar = true;
                    textBuffer.append(current);
                }
            } else {
                boolean space = isWhitespace(current);
                if (!space) {
                    addChar = true;
                    textBuffer.append(current);
                    state.afterSpace = false;
                } else {
                    current = ' ';
                    // Only the first whitespace character of a run is kept; afterSpace lives in
                    // the state, so a trailing space in one text token suppresses a leading one in
                    // the next.
                    if (!state.afterSpace) {
                        state.afterSpace = true;
                        spacePos = pos;
                        spaceBufferPos = textBuffer.length();
                        addChar = true;
                        textBuffer.append(' ');
                    }
                }
            }

            if (addChar) {
                // Overflow is checked per character; for example, with currentX 200, a right limit
                // of 240 and 45 pixels pending, 245 > 240 triggers a wrap.
                lineWidth += state.font.charWidth(current);
                boolean overflow = (currentX + lineWidth) > state.rightLimit;
                if (overflow && !state.preformatted) {
                    if (overflow && textBuffer.length() > 0) {
                        if (inline) {
                            textBuffer.delete(spaceBufferPos, textBuffer.length());
                            pos = spacePos;
                        } else if (tokenizer == ruleLine) {
                            // The rule loses the underscore that crossed the limit.
                            textBuffer.deleteCharAt(textBuffer.length() - 1);
                            pos--;
                        } else {
                            // A word wider than the whole line is cut where it overflows.
                            if (spaceBufferPos == 0 && currentX == state.indent) {
                                spaceBufferPos = Math.max(textBuffer.length() - 1, 1);
                            }
                            // The characters after the last space move into token, and pos rewinds
                            // by their count.
                            token = new char[textBuffer.length() - spaceBufferPos];
                            textBuffer.getChars(spaceBufferPos, textBuffer.length(), token, 0);
                            textBuffer.delete(spaceBufferPos, textBuffer.length());
                            pos -= token.length;
                        }

                        wrapToken = true;
                    }

                    // The text before the split becomes a box, and the line is then closed and a
                    // new one opened at the indent.
                    newBox(state);
                    currentBox.text = textBuffer.toString();
                    currentBox.width = state.font.stringWidth(currentBox.text);
                    currentBox.height = state.font.getHeight();
                    lineWidth = 0;
                    textBuffer.delete(0, textBuffer.length());

                    if (currentBox.width == 0) {
                        token = new char[0];
                        pos = 0;
                    }

                    positionLine(currentLine, state);
                    newLine(currentY, state);
                    currentX = state.indent;
                    textBuffer.delete(0, textBuffer.length());
                    spaceBufferPos = 0;

                    // After the rewind, pos points at the first carried character; if it is not
                    // whitespace, the carried text starts the new buffer and pos jumps past it, so
                    // it is not read twice.
                    char nextChar = tokenizer.source.charAt(pos);
                    if (wrapToken && !isWhitespace(nextChar)) {
                        state.afterSpace = false;
                        int lastLen = token.length;
                        textBuffer.append(token);
                        lineWidth += state.font.charsWidth(token, 0, lastLen);
                        pos += lastLen;
                    }
                }
            }
        }

        // Leftover text becomes a box, and only here does currentX advance, since a box made
        // during wrapping is always followed by a new line.
        if (lineWidth != 0) {
            newBox(state);
            currentBox.text = textBuffer.toString();
            currentBox.width = state.font.stringWidth(currentBox.text);
            currentBox.height = state.font.getHeight();
            currentX = currentX + currentBox.width;
        }
    }

    /**
     * Always closes the line, even an empty one, which then takes the font height.
     */
    private void breakLine(ItemLayoutState state) {
        positionLine(currentLine, state);
        newLine(currentY, state);
        currentX = state.indent;
    }

    /**
     * Resets currentX to the indent even when nothing was broken, so indent changes take effect
     * right away.
     */
    private void flushLine(ItemLayoutState state) {
        StyleSet line = currentLine;
        if (line.items.size() != 0) {
            breakLine(state);
        }
        currentX = state.indent;
    }

    /**
     * The line height is the tallest box, or the font height if that is zero; y is the previous
     * bottom plus that height, so boxes 12 and 20 high with currentY 40 give height 20 and y 60.
     * When centring, each box moves by half the unused width: width 240 with boxes totalling 100
     * gives +70.
     */
    private void positionLine(StyleSet line, ItemLayoutState state) {
        line.height = 0;
        int totalWidth = 0;

        for (int i = 0; i < line.items.size(); i++) {
            RecycledTextNode box = (RecycledTextNode) line.getItem(i);
            line.height = Math.max(line.height, box.height);
            totalWidth += box.width;
        }

        if (line.height == 0) {
            line.height = state.font.getHeight();
        }

        currentY = currentY + line.height;
        line.y = currentY;

        if (state.centered) {
            int offset = (width - totalWidth) / 2;
            for (int i = 0; i < line.items.size(); i++) {
                RecycledTextNode box = (RecycledTextNode) line.getItem(i);
                box.x += offset;
            }
        }
    }

    /**
     * Starts a text box at the cursor with the current font, colour and link index, adding it to
     * both the box list and the current line; callers fill in its text, width and height.
     */
    private void newBox(ItemLayoutState state) {
        currentBox = RecycledTextNode.obtain(currentX, 0, 0, 0, state.font, currentLine);
        currentBox.color = state.color;
        currentBox.font = state.font;
        currentBox.width = 0;

        if (state.inLink) {
            currentBox.link = linkCount;
        }

        currentBox.type = 0;
        boxes.addElement(currentBox);
        currentLine.addItem(currentBox);
    }

    /**
     * Any exception on the first read falls back to /images/broken.png; an IOException on that
     * read returns null.
     */
    private Image loadImage(String resource) {
        try {
            byte[] data = readResource(resource);
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
        }

        try {
            byte[] data = readResource("/images/broken.png");
            return Image.createImage(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads a resource from the class path into memory in copyBuffer-sized chunks, closing the
     * stream when done.
     */
    private byte[] readResource(String name) throws IOException {
        InputStream inb = getClass().getResourceAsStream(name);
        ByteArrayOutputStream outb = new ByteArrayOutputStream();

        int read;
        try {
            while ((read = inb.read(copyBuffer)) >= 0) {
                outb.write(copyBuffer, 0, read);
            }
        } finally {
            if (inb != null) {
                inb.close();
            }
        }

        return outb.toByteArray();
    }
}
