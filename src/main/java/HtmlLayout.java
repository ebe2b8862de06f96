import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lays out a small HTML subset into lines of boxes and paints them; boxes and lines are pooled and
 * recycled on each full relayout.
 */
public final class HtmlLayout extends BaseItem {

    private static int highlightColor = 0xFF0000;

    private Vector boxes = new Vector();
    private Vector lines = new Vector();
    private StringBuffer textBuffer = new StringBuffer();
    private int linkCounter = 0;
    private int linkCount = 0;
    private int focusedLink = -1;
    private int lastLineBottom = 0;
    private int padding = 0;
    private int indentStep = 10;

    private boolean dirty = false;
    private String defaultBase = "";
    private String baseUrl = null;

    private int currentY = 0;
    private int width;
    private int lastWidth;
    private StyleSet currentLine;
    private RecycledTextNode currentBox = null;
    private String text;
    private int contentHeight;
    private boolean needsLayout = true;
    private boolean inDocument = false;

    private HtmlTokenizer bulletItem = new HtmlTokenizer(0, null, null);
    private HtmlTokenizer ruleLine = new HtmlTokenizer(0, null, null);

    /**
     * Shared by all instances as the read buffer for resource loading; concurrent reads from two
     * layouts would overwrite each other's chunks.
     */
    private static byte[] copyBuffer = new byte[4096];
    int viewWidth;
    private int offsetY;
    private int currentX;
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
     * Marks the layout stale so the next layout call rebuilds all lines from the new text.
     */
    public final synchronized void setText(String text) {
        this.text = text;
        this.needsLayout = true;
        relayout();
    }

    /**
     * Text boxes are drawn with BOTTOM anchoring at the line's y, images with TOP anchoring at y
     * minus their height, so both sit on the line bottom.
     */
    protected final synchronized void paint(Graphics g, Theme theme, int y, int height, boolean active) {
        if (this.text != null) {
            try {
                StyleSet ls = null;
                for (int i = 0; i < this.lines.size(); i++) {
                    ls = (StyleSet) this.lines.elementAt(i);
                        for (int j = 0; j < ls.items.size(); j++) {
                            RecycledTextNode rtb = (RecycledTextNode) ls.getItem(j);
                            // State 1 marks an image box, 0 a text box.
                            if (rtb.state == 1) {
                                // A maxWidth other than -1 holds the link index of the box; the
                                // focused link gets a highlight rectangle behind it.
                                if (rtb.maxWidth != -1) {
                                    if (rtb.maxWidth == this.focusedLink) {
                                        g.setColor(highlightColor);
                                        g.fillRect(rtb.kind - 1, ls.y - rtb.offsetY, rtb.offsetX + 2, rtb.offsetY + 2);
                                    }
                                }
                                // A box with no image or text is drawn as a marker naming its line
                                // and box index so the gap stays visible.
                                if (rtb.icon == null) {
                                    g.drawString("[ERROR:NULLIMAGE=" + this.lines.indexOf(ls) + ":" + this.boxes.indexOf(rtb) + "]", rtb.kind, ls.y, Graphics.BOTTOM | Graphics.LEFT);
                                } else {
                                    g.drawImage(rtb.icon, rtb.kind, ls.y - rtb.offsetY, Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                g.setFont(rtb.font);
                                if (rtb.maxWidth != -1) {
                                    if (rtb.maxWidth == this.focusedLink) {
                                        g.setColor(highlightColor);
                                        g.fillRect(rtb.kind - 1, ls.y - rtb.offsetY, rtb.offsetX + 1, rtb.offsetY + 1);
                                        g.setColor(0xFFFFFF);
                                    } else {
                                        g.setColor(highlightColor);
                                    }
                                } else {
                                    // For plain text, lineHeight holds the RGB colour copied from
                                    // state.maxWidth in newBox.
                                    g.setColor(rtb.lineHeight);
                                }
                                if (rtb.text == null) {
                                    g.drawString("[ERROR:NULL=" + this.lines.indexOf(ls) + ":" + this.boxes.indexOf(rtb) + "]", rtb.kind, ls.y, Graphics.BOTTOM | Graphics.LEFT);
                                } else {
                                    g.drawString(rtb.text, rtb.kind, ls.y, Graphics.BOTTOM | Graphics.LEFT);
                                }
                            }
                        }
                }
                if (ls != null) {
                    this.lastLineBottom = ls.y;
                }
            } catch (Exception e) {
            }
        // The bottom of the last painted line becomes the content height.
        this.contentHeight = this.lastLineBottom;    
        }   
    }

    /**
     * Returns {width, contentHeight}; a full rebuild happens only when the text changed or the
     * width differs from the previous call.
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
            baseUrl = defaultBase;

            // A null text is laid out as a visible error message instead of failing.
            if (text == null) {
                text = "<Error: null text>";
            }

            ItemLayoutState state = new ItemLayoutState(this, this);

            // Old boxes and lines go back to their pools before the vectors are cleared, so they
            // are reused rather than leaked.
            for (int i = 0; i < this.boxes.size(); i++) {
                RecycledTextNode.recycle((RecycledTextNode) this.boxes.elementAt(i));
            }
            for (int i = 0; i < this.lines.size(); i++) {
                StyleSet.recycle((StyleSet) this.lines.elementAt(i));
            }
            this.boxes.removeAllElements();
            this.lines.removeAllElements();

            newLine(currentY, state);
            // The bullet and rule strings are rescanned on every rebuild because the rule length
            // depends on the current width.
            bulletItem.scan("o ", 0);

            StringBuffer b = new StringBuffer();
            // The rule is as many underscores as fit the width; for example width 176 and an
            // 8-pixel underscore give 22 characters.
            int charWidth = state.font.charWidth('_');
            for (int i = 0; i < width / charWidth; i++) {
                b.append("_");
            }
            ruleLine.scan(b.toString(), 0);

            HtmlTokenizer tokenizer = new HtmlTokenizer(0, null, null);

            int pos = 0;
            int length = text.length();

            while (pos < length) {
                pos = tokenizer.scan(text, pos);

                // Type 0 is plain text, type 1 a tag; any other type is ignored.
                if (tokenizer.type == 0) {
                    appendText(tokenizer, state, false);
                    continue;
                }
                
                if (tokenizer.type == 1) {
                    
                    int tagLength = tokenizer.tag.length();

                    if (HtmlTokenizer.matchesTag("BR", tokenizer.tag)) {
                        breakLine(state);
                    } else if (HtmlTokenizer.matchesTag("P", tokenizer.tag)) {
                        // Two breaks end the current line and leave one empty line as paragraph
                        // spacing.
                        breakLine(state);
                        breakLine(state);
                    } else if (HtmlTokenizer.matchesTag("STRONG", tokenizer.tag) ||
                               HtmlTokenizer.matchesTag("B", tokenizer.tag)) {
                        // Here visible tracks bold; together with enabled (italic) it selects
                        // fontSize below.
                        state.visible = !tokenizer.isClosing();
                    } else if (HtmlTokenizer.matchesTag("A", tokenizer.tag)) {
                        if (!tokenizer.isClosing()) {
                            state.active = true;
                            state.text = tokenizer.attribute("href", true);
                        } else {
                            state.active = false;
                            // The link counter advances on the closing tag, so every box inside
                            // one anchor shares the same link index.
                            linkCount++;
                        }
                    } else if (((tokenizer.tag.charAt(0) == 'h' || tokenizer.tag.charAt(0) == 'H') &&
                                tagLength == 2) && "123456".indexOf(tokenizer.tag.charAt(1)) != -1) {
                        state.visible = !tokenizer.isClosing();
                        flushLine(state);
                    } else if (HtmlTokenizer.matchesTag("PRE", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.wrap = false;
                            flushLine(state);
                            state.fontStyle = Font.STYLE_PLAIN;
                            state.font = Font.getFont(state.fontStyle, state.fontSize, Font.FACE_SYSTEM);
                        } else {
                            breakLine(state);
                            // Inside PRE, wrap is true, which keeps newlines as line breaks and
                            // turns off width-based wrapping in appendText.
                            state.fontStyle = Font.FACE_MONOSPACE;
                            state.font = Font.getFont(state.fontStyle, state.fontSize, Font.FACE_SYSTEM);
                            state.wrap = true;
                        }
                    } else if (HtmlTokenizer.matchesTag("CENTER", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            flushLine(state);
                            state.underlined = false;
                        } else {
                            flushLine(state);
                            // Here underlined marks centring; positionLine shifts each line by
                            // half the unused width.
                            state.underlined = true;
                        }
                    } else if (HtmlTokenizer.matchesTag("DIV", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            flushLine(state);
                            state.underlined = false;
                        } else {
                            flushLine(state);
                            String divAlign = tokenizer.attribute("align", true);
                            if (divAlign != null && divAlign.toUpperCase().equals("CENTER")) {
                                state.underlined = true;
                            }
                        }
                    } else if (HtmlTokenizer.matchesTag("UL", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            // Indentation lives in state.cursor and never drops below zero;
                            // opening never pushes it past the right limit minus one step.
                            state.cursor = Math.max(state.cursor - indentStep, 0);
                            flushLine(state);
                        } else {
                            flushLine(state);
                            state.cursor = Math.min(state.cursor + indentStep, state.scrollOffset - indentStep);
                        }
                    } else if (HtmlTokenizer.matchesTag("BLOCKQUOTE", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.cursor = Math.max(state.cursor - indentStep, 0);
                            // BLOCKQUOTE narrows from both sides; closing restores the right
                            // limit, capped at viewWidth.
                            state.scrollOffset = Math.min(state.scrollOffset + indentStep, viewWidth);
                            flushLine(state);
                        } else {
                            state.cursor = Math.min(state.cursor + indentStep, state.scrollOffset - indentStep);
                            state.scrollOffset = Math.max(state.scrollOffset - indentStep, state.cursor + indentStep);
                            flushLine(state);
                        }
                    } else if (HtmlTokenizer.matchesTag("LI", tokenizer.tag)) {
                        if (!tokenizer.isClosing()) {
                            flushLine(state);
                            appendText(bulletItem, state, false);
                        }
                    } else if (HtmlTokenizer.matchesTag("HR", tokenizer.tag)) {
                        flushLine(state);
                        appendText(ruleLine, state, false);
                        breakLine(state);
                    } else if (HtmlTokenizer.matchesTag("DD", tokenizer.tag)) {
                        flushLine(state);
                        if (tokenizer.isClosing()) {
                            state.cursor = Math.max(state.cursor - indentStep, 0);
                            flushLine(state);
                        } else {
                            state.cursor = Math.min(state.cursor + indentStep, state.scrollOffset - indentStep);
                            flushLine(state);
                        }
                    } else if (HtmlTokenizer.matchesTag("DL", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            state.cursor = Math.max(state.cursor - indentStep, 0);
                            flushLine(state);
                        }
                    } else if (HtmlTokenizer.matchesTag("DT", tokenizer.tag)) {
                        state.cursor = Math.max(state.cursor - indentStep, 0);
                        flushLine(state);
                    } else if (HtmlTokenizer.matchesTag("FONT", tokenizer.tag)) {
                        if (tokenizer.isClosing()) {
                            // Closing FONT restores the colour saved when it opened; nesting saves
                            // only one level, so an inner close also drops the outer colour.
                            state.maxWidth = state.availableWidth;
                        } else {
                            String fontColor = tokenizer.attribute("color", true);
                            if (fontColor != null) {
                                // Takes #RRGGBB or the short #RGB; for "#00FF80" this gives red 0,
                                // green 255, blue 128, packed as 0x00FF80. Any other value, such as
                                // a colour name, keeps the current colour.
                                if (fontColor.length() == 4) {
                                    fontColor = "#" + fontColor.charAt(1) + fontColor.charAt(1) + fontColor.charAt(2)
                                            + fontColor.charAt(2) + fontColor.charAt(3) + fontColor.charAt(3);
                                }
                                try {
                                    int red = Integer.parseInt(fontColor.substring(1, 3), 16);
                                    int green = Integer.parseInt(fontColor.substring(3, 5), 16);
                                    int blue = Integer.parseInt(fontColor.substring(5, 7), 16);
                                    state.availableWidth = state.maxWidth;
                                    state.maxWidth = (red << 16) | (green << 8) | blue;
                                } catch (RuntimeException e) {
                                }
                            }
                        }
                    } else if (HtmlTokenizer.matchesTag("IMG", tokenizer.tag)) {
                        ItemLayoutState imgState = state;
                        HtmlTokenizer imgTokenizer = tokenizer;
                        HtmlLayout self = this;

                        String imageSrc = imgTokenizer.attribute("src", true);
                        String align = imgTokenizer.attribute("align", true);

                        if (imageSrc != null) {
                            if (align == null) {
                                align = "BOTTOM";
                            }

                            // The new image box starts at the current x and is added to boxes
                            // before sizing so recycling reaches it on the next rebuild.
                            self.currentBox = RecycledTextNode.obtain(self.currentX, 0, 0, 0, imgState.font, self.currentLine);

                            self.currentBox.state = 1;
                            self.boxes.addElement(self.currentBox);

                            if (!HtmlTokenizer.matchesTag("BOTTOM", align) && !HtmlTokenizer.matchesTag("TOP", imgTokenizer.tag)) {
                                HtmlTokenizer.matchesTag("MIDDLE", imgTokenizer.tag);
                            }

                            if (imgState.active) {
                                self.currentBox.maxWidth = self.linkCount;
                            }

                            String resolvedSrc = imageSrc;
                            if (!"http://".regionMatches(true, 0, imageSrc, 0, 7) &&
                                !"resource://".regionMatches(true, 0, imageSrc, 0, 11)) {
                                if (imageSrc.startsWith("/")) {
                                    if ("resource://".regionMatches(true, 0, self.baseUrl, 0, 11)) {
                                        resolvedSrc = HtmlTokenizer.getOrigin(self.baseUrl) + imageSrc.substring(1);
                                    } else {
                                        resolvedSrc = HtmlTokenizer.getOrigin(self.baseUrl) + resolvedSrc;
                                    }
                                } else {
                                    // Relative paths join the base directory with exactly one
                                    // slash between them.
                                    String base = HtmlTokenizer.getDirectory(self.baseUrl);
                                    if (base.endsWith("/")) {
                                        resolvedSrc = base + resolvedSrc;
                                    } else {
                                        resolvedSrc = base + "/" + resolvedSrc;
                                    }
                                }
                            }

                            // loadImage falls back to a placeholder image; if that also fails it
                            // returns null and the size lookup below throws.
                            Image image = self.loadImage(resolvedSrc);
                            self.currentBox.icon = image;
                            self.currentBox.offsetX = image.getWidth();
                            self.currentBox.offsetY = image.getHeight();

                            boolean overflow = self.currentX + self.currentBox.offsetX > imgState.scrollOffset;
                            boolean lineEmpty = self.currentLine.items.size() == 0;
                            // An image wider than the remaining space starts a new line unless the
                            // line is still empty, so an oversized image still gets placed.
                            if (overflow && !imgState.wrap && !lineEmpty) {
                                self.positionLine(self.currentLine, imgState);
                                self.newLine(self.currentY, imgState);
                                self.currentX = imgState.cursor;
                                self.currentBox.kind = self.currentX;
                            }

                            self.currentLine.addItem(self.currentBox);
                            self.currentX += self.currentBox.offsetX;
                        }
                    } else if (HtmlTokenizer.matchesTag("BASE", tokenizer.tag)) {
                        String baseHref = tokenizer.attribute("href", true);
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
                            state.enabled = false;
                        } else {
                            state.enabled = true;
                        }
                    }

                    // Size codes: 0 plain, 1 bold only, 2 italic only, 3 both.
                    if (state.visible && state.enabled) {
                        state.fontSize = 3;
                    } else if (state.visible) {
                        state.fontSize = 1;
                    } else if (state.enabled) {
                        state.fontSize = 2;
                    } else {
                        state.fontSize = 0;
                    }

                    state.font = Font.getFont(state.fontStyle, state.fontSize, Font.FACE_SYSTEM);
                }
            }

            // The last open line still needs its height and y computed before the layout counts as
            // done.
            positionLine(currentLine, state);
            needsLayout = false;
        }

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
        if ("".equals(text)) {
            return super.getContentHeight();
        }

        return contentHeight;
    }

    private StyleSet newLine(int y, ItemLayoutState state) {
        StyleSet line = StyleSet.obtain(y);
        lines.addElement(line);
        currentLine = line;
        // A fresh line counts as starting after whitespace, so leading spaces on it are dropped.
        state.bordered = true;
        return line;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * Splits the tokenizer's source into text boxes that wrap at the right limit; runs of
     * whitespace collapse to one space unless wrap is on.
     */
    private void appendText(HtmlTokenizer tokenizer, ItemLayoutState state, boolean inline) {
        int lineWidth = 0;
        textBuffer.delete(0, textBuffer.length());

        int pos = 0;
        int length = tokenizer.source.length();
        int spacePos = 0;
        int spaceBufferPos = 0;
        boolean wrapToken = false;
        char[] token = new char[1];

        while (pos < length) {
            boolean addChar = false;
            char current = tokenizer.source.charAt(pos++);

            if (state.wrap) {
                if (current == '\n') {
                    if (lineWidth != 0) {
                        newBox(state);
                        currentBox.text = textBuffer.toString();
                        currentBox.offsetX = state.font.stringWidth(currentBox.text);
                        currentBox.offsetY = state.font.getHeight();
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
                    state.bordered = false;
                } else {
                    current = ' ';
                    if (!state.bordered) {
                        state.bordered = true;
                        // Remembers where the last space was so an overflowing word can be moved
                        // whole to the next line.
                        spacePos = pos;
                        spaceBufferPos = textBuffer.length();
                        addChar = true;
                        textBuffer.append(' ');
                    }
                }
            }

            if (addChar) {
                lineWidth += state.font.charWidth(current);
                boolean overflow = (currentX + lineWidth) > state.scrollOffset;
                if (overflow && !state.wrap) {
                    // Three ways to back up: inline text cuts at the last space, the rule line
                    // drops its last character, other text carries the partial word over.
                    if (overflow && textBuffer.length() > 0) {
                        if (inline) {
                            textBuffer.delete(spaceBufferPos, textBuffer.length());
                            pos = spacePos;
                        } else if (tokenizer == ruleLine) {
                            textBuffer.deleteCharAt(textBuffer.length() - 1);
                            pos--;
                        } else {
                            // A word wider than the whole line is cut where it overflows.
                            if (spaceBufferPos == 0 && currentX == state.cursor) {
                                spaceBufferPos = Math.max(textBuffer.length() - 1, 1);
                            }
                            token = new char[textBuffer.length() - spaceBufferPos];
                            textBuffer.getChars(spaceBufferPos, textBuffer.length(), token, 0);
                            textBuffer.delete(spaceBufferPos, textBuffer.length());
                            pos -= token.length;
                        }

                        wrapToken = true;
                    }

                    newBox(state);
                    currentBox.text = textBuffer.toString();
                    currentBox.offsetX = state.font.stringWidth(currentBox.text);
                    currentBox.offsetY = state.font.getHeight();
                    lineWidth = 0;
                    textBuffer.delete(0, textBuffer.length());

                    // A zero-width box means nothing fitted; pos resets to 0 and the carried token
                    // is cleared.
                    if (currentBox.offsetX == 0) {
                        token = new char[0];
                        pos = 0;
                    }

                    positionLine(currentLine, state);
                    newLine(currentY, state);
                    currentX = state.cursor;
                    textBuffer.delete(0, textBuffer.length());
                    spaceBufferPos = 0;

                    // pos is always inside the source here, because it only moved back from a
                    // position already read.
                    char nextChar = tokenizer.source.charAt(pos);
                    if (wrapToken && !isWhitespace(nextChar)) {
                        state.bordered = false;
                        int lastLen = token.length;
                        textBuffer.append(token);
                        lineWidth += state.font.charsWidth(token, 0, lastLen);
                        pos += lastLen;
                    }
                }
            }
        }

        // Any text left over becomes the final box and advances x by its width.
        if (lineWidth != 0) {
            newBox(state);
            currentBox.text = textBuffer.toString();
            currentBox.offsetX = state.font.stringWidth(currentBox.text);
            currentBox.offsetY = state.font.getHeight();
            currentX = currentX + currentBox.offsetX;
        }
    }

    private void breakLine(ItemLayoutState state) {
        positionLine(currentLine, state);
        newLine(currentY, state);
        currentX = state.cursor;
    }

    /**
     * Ends the line only if it holds something, so repeated block tags add no blank lines; x
     * always returns to the indent.
     */
    private void flushLine(ItemLayoutState state) {
        StyleSet line = currentLine;
        if (line.items.size() != 0) {
            breakLine(state);
        }
        currentX = state.cursor;
    }

    /**
     * Line height is the tallest box, or the font height for an empty line; y is the bottom edge,
     * advanced by that height.
     */
    private void positionLine(StyleSet line, ItemLayoutState state) {
        line.height = 0;
        int totalWidth = 0;

        for (int i = 0; i < line.items.size(); i++) {
            RecycledTextNode box = (RecycledTextNode) line.getItem(i);
            line.height = Math.max(line.height, box.offsetY);
            totalWidth += box.offsetX;
        }

        if (line.height == 0) {
            line.height = state.font.getHeight();
        }

        currentY = currentY + line.height;
        line.y = currentY;

        if (state.underlined) {
            // Centring offset is half the spare width; for width 176 and content 100 each box
            // moves 38 pixels right.
            int offset = (width - totalWidth) / 2;
            for (int i = 0; i < line.items.size(); i++) {
                RecycledTextNode box = (RecycledTextNode) line.getItem(i);
                box.kind += offset;
            }
        }
    }

    private void newBox(ItemLayoutState state) {
        // Each text box takes the current colour and font and, inside a link, the link index.
        currentBox = RecycledTextNode.obtain(currentX, 0, 0, 0, state.font, currentLine);
        currentBox.lineHeight = state.maxWidth;
        currentBox.font = state.font;
        currentBox.offsetX = 0;

        if (state.active) {
            currentBox.maxWidth = linkCount;
        }

        currentBox.state = 0;
        boxes.addElement(currentBox);
        currentLine.addItem(currentBox);
    }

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

    private byte[] readResource(String name) throws IOException {
        // A missing resource gives null, and the read then throws NullPointerException, which
        // loadImage catches.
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
