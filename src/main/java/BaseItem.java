import javax.microedition.lcdui.Graphics;

/**
 * Base of every item on a BaseScreen. The outer paint records where the item was drawn and calls
 * the paint hook with the Graphics translated to the item's top-left corner and clipped to it.
 */
public abstract class BaseItem {
    /** True while the item is shown (see setActive). */
    boolean visible;
    /** The screen the item is on: set by BaseScreen.addItem and by the outer paint. */
    BaseScreen screen;
    private int y;
    private int height;
    private int alignment = Graphics.LEFT;

    /**
     * Paints the item at x, y in a w by h box when it is visible; y is recorded as an absolute
     * screen position.
     */
    public final void paint(Graphics g, Theme theme, BaseScreen screen, int x, int y, int w, int h, boolean selected) {
        // Recorded before the visibility check, so hidden items still keep their screen and last
        // position.
        this.screen = screen;
        // getTranslateY adds any translation already on g, so y is a screen position; BaseScreen
        // maps pointer events back with it.
        this.y = g.getTranslateY() + y;
        this.height = h;
        if (!visible) {
            return;
        }
        // The clip is saved because clipRect only narrows it; without the restore, later items
        // would be clipped to this one.
        final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(x, y);
        g.clipRect(0, 0, w, h);
        g.setFont(theme.getFont());
        g.setColor(theme.getForegroundColor());
        paint(g, theme, w, h, selected);
        // Translation is undone before setClip, since the saved clip is in the untranslated
        // coordinates.
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    /** Paints the content from 0,0 in a w by h box. */
    protected abstract void paint(Graphics g, Theme theme, int w, int h, boolean selected);

    /** Returns the preferred {width, height} within w by h. */
    public abstract int[] measure(Theme theme, int w, int h);

    public boolean isFocusable() {
        return false;
    }

    public BaseScreen getCanvas() {
        return screen;
    }

    public int getY() {
        return y;
    }

    public int getContentHeight() {
        return height;
    }

    public int getAlignment() {
        return alignment;
    }

    /** A Graphics LEFT, HCENTER or RIGHT value. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setActive(boolean active) {
        if (active != visible) {
            // visible changes before the hook, so onShow and onHide see the new state; a repeated
            // value fires nothing.
            visible = active;
            if (active) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    /** Asks the screen for a new layout. */
    protected void invalidate() {
        if (screen != null) {
            screen.invalidate();
        }
        // getContentHeight reads 0 until the next paint records a height.
        height = 0;
    }

    public void repaint() {
        if (visible && screen != null) {
            screen.refresh();
        }
    }

    public void handleKey(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void handlePointerPressed(int x, int y) {
    }

    public void handlePointerReleased(int x, int y) {
    }

    public void handlePointerDragged(int x, int y) {
    }

    /**
     * Draws a frame at y (two pixels in the highlight colour when selected, else one in the
     * border colour) and returns the inset of its content.
     */
    protected int paintFrame(Graphics g, Theme theme, int y, int w, int h, boolean selected) {
        g.setColor(selected ? theme.getShadowColor() : theme.getBorderColor());
        // drawRect with w - 1 and h - 1 covers exactly w by h pixels.
        g.drawRect(0, y, w - 1, h - 1);
        if (selected) {
            g.drawRect(1, y + 1, w - 3, h - 3);
        }
        return 1;
    }
}
