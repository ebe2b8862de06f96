import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A text field item that opens a text entry screen for editing.
 */
public final class ChoiceLabel extends BaseItem {
    /**
     * Null means no value; getText reports it as an empty string and paint then draws no
     * text.
     */
    private String value;
    private Caption content;
    private int flags = 0;
    private int maxLength = 128;

    /**
     * Creates an empty menu item;
     */
    public ChoiceLabel() {
        super();
    }

    /**
     * Sets the caption text of the menu item.
     *
     * @param text the caption of the menu item
     */
    public final void setLabel(final String text) {
        if (text == null) {
            // A null caption is skipped by painting, sizing and focus handling.
            this.content = null;
        } else {
            if (this.content == null) {
                this.content = new Caption();
            }
            this.content.setText(text);
        }
        invalidate();
    }

    /**
     * Returns the current content value.
     *
     * @return the current content value
     */
    public final String getText() {
        return (this.value == null) ? "" : this.value;
    }

    /**
     * Sets the current content value.
     *
     * @param content the value for the menu item
     */
    public final void setText(final String content) {
        this.value = content;
        invalidate();
    }

    public final void normalizeFlags() {
        // Keeping only the low 16 bits drops the 0x10000 bit, so the value is no longer drawn as
        // asterisks.
        this.flags &= 0xFFFF;
        invalidate();
    }

    protected final void paint(final Graphics g, final Theme theme, int width, int height, final boolean selected) {
        int yOffset = 0;

        if (this.content != null) {
            // the caption text label
            this.content.setAlignment(getAlignment());
            this.content.paint(g, theme, getCanvas(), 0, 0, width, height, selected);

            yOffset = this.content.getContentHeight();
            // The frame gets only the height left below the caption.
            height -= yOffset;
        }

        final int inset = super.paintFrame(g, theme, yOffset, width, height, selected);

        if (this.value != null) {
            final int border = 2;
            final int fieldLeft = border + inset;
            // fieldTop adds the caption height so the text starts below the caption.
            final int fieldTop = fieldLeft + yOffset;
            // The clip is inset by fieldLeft on every side, e.g. inset 3 gives fieldLeft 5 and
            // a clip width of width - 10.
            g.clipRect(fieldLeft, fieldTop, width - 2 * fieldLeft,
                    height - 2 * fieldLeft);
            g.setColor(theme.getForegroundColor());

            String m = this.value;

            if (this.flags != 0) {
                // Masking is tested first, so it wins over phone formatting when both bits are
                // set.
                if ((this.flags & 0x10000) != 0) {
                    // masked input
                    final int l = m.length();
                    final StringBuffer sb = new StringBuffer(l);

                    for (int i = 0; i < l; i++) {
                        sb.append('*');
                    }
                    m = sb.toString();
                } else if ((this.flags & 0x03) != 0 && m.length() == 10) {
                    // ten digits are shown as a phone number
                    final StringBuffer buf = new StringBuffer(15);
                    buf.append("(");
                    buf.append(m.substring(0, 3));
                    buf.append(") ");
                    buf.append(m.substring(3, 6));
                    buf.append("-");
                    buf.append(m.substring(6, 10));
                    m = buf.toString();
                }
            }

            g.drawString(m, fieldLeft, fieldTop, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final int[] measure(final Theme theme, final int width, final int height) {
        int w = width;
        // The preferred height is one text line plus 8 pixels, plus the caption's preferred height
        // when there is a caption; the width is always the offered width.
        int h = theme.getFont().getHeight() + 8;

        if (this.content != null) {
            final int contentSize[] = this.content.measure(theme, w, height);

            h += contentSize[1];
        }

        return new int[]{w, h};
    }

    /**
     * Called when the item is shown. This must only be called internally.
     */
    protected final void onShow() {
        if (this.content != null) {
            this.content.setActive(true);
        }
        super.onShow();
    }

    /**
     * Called when the item is hidden. This must only be called internally.
     */
    protected final void onHide() {
        if (this.content != null) {
            this.content.setActive(false);
        }
        super.onHide();
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void handleKey(final int key) {
        // Any positive key code, or -8, opens the editor; other negative codes are ignored.
        if (key > 0 || key == -8) {
            openEditor();
        }
    }

    public final void handlePointerPressed(final int x, final int y) {
        UiManager.getCanvas().refresh();
        super.handlePointerPressed(x, y);
    }

    public final void handlePointerReleased(final int x, final int y) {
        // The editor opens before the base class handles the release.
        openEditor();
        super.handlePointerReleased(x, y);
    }

    public final void handlePointerDragged(final int x, final int y) {
        super.handlePointerDragged(x, y);
    }

    private void openEditor() {
        final Canvas c = UiManager.getCanvas();
        final String t = (this.content == null) ? null : this.content.getText();
        final String v = getText();
        // The editor receives every flag except the masking bit.
        final TextEntryScreen f = new TextEntryScreen(this, c, this, t, v, this.maxLength, this.flags & ~0x10000);
        final Display d = UiManager.getDisplay();
        d.setCurrent(f);
    }
}
