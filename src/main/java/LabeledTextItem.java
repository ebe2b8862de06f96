/*
 * Shows a label followed by a value as one wrapped text block, with an optional highlight behind
 * the row and an optional background behind the label. setText rebuilds the block, reapplies
 * compact or normal spacing and any stored cursor, then invalidates the item. paint narrows the
 * clip to the block's height, fills the backgrounds, draws the block at the origin and restores
 * the caller's clip. measure and getItemHeight both size the item from the same block.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabeledTextItem extends BaseItem {

    private int contentHeight;
    private BitmapFont font;
    private String label;
    private String value;
    private TextBlock layout;
    private int cursor;
    private int highlightColor; // -1 for no highlight
    private int labelBackground; // -1 for no label background
    private Image icon = null;

    private boolean highlightEnabled;
    private boolean editable;
    private boolean compact;

    /**
     * Starts with no highlight, no label background and no cursor. The block built here keeps its
     * own default spacing until setText or setCompact changes it.
     */
    public LabeledTextItem(BitmapFont font, String label, String value, int fontSize) {
        highlightColor = -1;
        labelBackground = -1;
        cursor = -1;
        highlightEnabled = true;
        editable = false;
        compact = false;

        this.font = font;
        this.label = label;
        this.value = value;

        layout = new TextBlock(this.font, label + value, null);
    }

    protected final void invalidateLayout() {
        super.invalidate();
    }

    /**
     * Synchronized with paint, so a paint cannot run while the block is being replaced.
     */
    public synchronized final void setText(String label, String value) {
        this.label = label;
        this.value = value;

        layout = null;
        layout = new TextBlock(font, label + value, null);

        // Compact mode persists across text changes: once it is set, every rebuild gets 2-pixel
        // spacing. Otherwise the block gets 8-pixel side margins and 5-pixel vertical margins.
        if (compact) {
            setCompact();
        } else {
            compact = false;
            layout.marginLeft = 8;
            layout.marginRight = 8;
            layout.marginTop = 5;
            layout.marginBottom = 5;
            layout.iconGap = 10;
            layout.lineSpacing = 5;
            layout.newlineGap = 5;
        }

        if (cursor >= 0) {
            setCursor(cursor);
        }

        super.invalidate();
    }

    /**
     * Changes only the current block's spacing and requests no relayout.
     */
    public final void setCompact() {
        compact = true;

        layout.marginLeft = 2;
        layout.marginRight = 2;
        layout.marginTop = 2;
        layout.marginBottom = 2;
        layout.iconGap = 4;
        layout.lineSpacing = 2;
        layout.newlineGap = 2;
    }

    public final String getValue() {
        return value;
    }

    public final void setCursor(int position) {
        cursor = position;
        layout.textColor = cursor;
        System.gc();
    }

    protected synchronized final void paint(Graphics g, Theme theme, int width,
            int height, boolean focused) {
        // With no value nothing is painted, not even the highlight.
        if (value == null) {
            return;
        }

        layout.setWidth(width);
        layout.textAlignment = getAlignment();

        // The caller's clip is saved here and restored after drawing.
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();

        // The new clip starts at the origin and keeps the caller's clip width. Its height comes
        // from getItemHeight, which runs a layout pass.
        g.setClip(0, 0, g.getClipWidth(), getItemHeight());

        // With a label, the row highlight also requires highlightEnabled. Without a label, any
        // non-negative highlight colour is used.
        if (!label.equals("")) {
            /* With a label, highlight the whole row if enabled */
            if (highlightColor >= 0 && highlightEnabled) {
                g.setColor(highlightFillColor());
                g.fillRect(g.getClipX(), g.getClipY(),
                        g.getClipWidth(), getItemHeight());
            }
            /* and fill behind the label text */
            if (labelBackground >= 0 && layout.getFirstLineX() > 0) {
                // The label background is as wide as the label text and as tall as one font line
                // plus the top margin, starting where the first line begins. It is skipped when
                // the first line starts at x = 0.
                g.setColor(labelBackground);

                int labelWidth = font.stringWidth(label, 0, label.length());

                g.fillRect(layout.getFirstLineX(), 0,
                        labelWidth,
                        font.getHeight() + layout.marginTop);
            }
        } else {
            if (highlightColor >= 0) {
                g.setColor(highlightFillColor());
                g.fillRect(g.getClipX(), 0, g.getClipWidth(), getItemHeight());
            }
        }

        layout.paint(g, 0, 0);

        contentHeight = layout.getHeight();
        g.setClip(x, y, w, h);
    }

    public final int[] measure(Theme theme, int width, int height) {
        // Lays the block out at the offered width and reports its height; the height argument is
        // not used.
        contentHeight = 0;

        if (layout != null) {
            layout.setWidth(width);
        }

        contentHeight = layout.getHeight();

        return new int[] { width, contentHeight };
    }

    public final int getItemHeight() {
        if (layout != null) {
            layout.layout();
            return layout.getHeight();
        }
        // Without a block, the height falls back to one theme font line.
        return UiManager.getTheme().getFont().getHeight();
    }

    private int highlightFillColor() {
        // Negative colours are reported as -1, the no-highlight marker.
        if (highlightColor >= 0 ) {
            return highlightColor;
        }
        return -1;
    }

    public final void setHighlightColor(int color) {
        highlightColor = color;
    }

}
