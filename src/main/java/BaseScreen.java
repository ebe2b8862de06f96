import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of items stacked top to bottom between the title bar and the soft-key bar. UP and DOWN
 * move the selection over focusable items and scroll long content; keys and pointer events go to
 * the selected item.
 */
public abstract class BaseScreen extends Canvas {
    private static final int MARGIN = 5;

    private final Vector items = new Vector();
    private int spacing = MARGIN;
    private int selected;
    private int scrollY;
    /** Set when the items need measuring again. */
    private boolean dirty = true;
    /** Set when the selection is to be scrolled into view on the next paint. */
    private boolean reveal;
    private Theme layoutTheme;
    private int layoutWidth = -1;
    /**
     * tops and heights follow items only as of the last layout; callers compare tops.length with
     * items.size() before trusting them.
     */
    private int[] tops = new int[0];
    private int[] heights = new int[0];
    private int contentHeight;
    /** The item that took the last pointer press, until the release. */
    private BaseItem pressedItem;
    /** The thread in paint; invalidations from items while they paint change no layout. */
    private Thread painter;

    public synchronized void addItem(BaseItem item) {
        items.addElement(item);
        item.screen = this;
        dirty = true;
        refresh();
    }

    /** Removes every item; the selected index and the scroll position are kept. */
    public synchronized void deleteAll() {
        items.removeAllElements();
        pressedItem = null;
        dirty = true;
        refresh();
    }

    public BaseItem getItem(int index) {
        return (index >= 0 && index < items.size()) ? (BaseItem) items.elementAt(index) : null;
    }

    public int getItemCount() {
        return items.size();
    }

    public int indexOf(BaseItem item) {
        return items.indexOf(item);
    }

    public Enumeration items() {
        return items.elements();
    }

    public int getSelectedIndex() {
        // An index left stale by deleteAll reads as 0.
        return (selected < items.size()) ? selected : 0;
    }

    /** Selects the item at index and scrolls it into view on the next paint. */
    public synchronized void setSelectedIndex(int index) {
        if (index < 0 || index >= items.size()) {
            throw new IndexOutOfBoundsException("No item " + index);
        }
        selected = index;
        reveal = true;
        refresh();
    }

    /** Sets the space between items (and above the first). */
    public void setLayoutMode(int spacing) {
        this.spacing = spacing;
        dirty = true;
    }

    public void invalidate() {
        // An item invalidating during its own paint is ignored: layout already ran at the start of
        // paint, and marking it dirty would re-measure on every paint.
        if (Thread.currentThread() != painter) {
            dirty = true;
        }
    }

    public boolean isBusy() {
        return dirty;
    }

    private void layout(Theme theme, int w) {
        final int n = items.size();
        final int[] t = new int[n];
        final int[] h = new int[n];
        // Spacing 5 and heights 20 and 30 give tops 5 and 30 and contentHeight 65.
        int y = spacing;
        for (int i = 0; i < n; i++) {
            t[i] = y;
            h[i] = getItem(i).measure(theme, w, getDisplayHeight())[1];
            y += h[i] + spacing;
        }
        // Assigned only after the loop, so a measure that throws leaves the previous layout whole.
        tops = t;
        heights = h;
        contentHeight = y;
        layoutTheme = theme;
        layoutWidth = w;
        dirty = false;
    }

    /** Scrolls the selected item into view: a tall item shows its top, or its bottom going up. */
    private void revealSelected(int direction, int viewH) {
        final int i = getSelectedIndex();
        if (i >= tops.length) {
            return;
        }
        final int top = tops[i];
        final int bottom = top + heights[i];
        // Order decides a tall item: going down the top check runs last and wins (top shown);
        // going up the bottom check wins. View 100, item 50..250: down gives scrollY 50, up gives
        // 150.
        if (direction >= 0) {
            if (bottom > scrollY + viewH) {
                scrollY = bottom - viewH;
            }
            if (top < scrollY) {
                scrollY = top;
            }
        } else {
            if (top < scrollY) {
                scrollY = top;
            }
            if (bottom > scrollY + viewH) {
                scrollY = bottom - viewH;
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        // Lets invalidate recognise calls made from inside this paint.
        painter = Thread.currentThread();
        try {
            final Theme theme = UiManager.getTheme();
            final int w = getWidth();
            final int formW = w - 2 * MARGIN;
            final int top = getTitleHeight();
            final int viewH = getDisplayHeight();
            if (dirty || theme != layoutTheme || formW != layoutWidth || tops.length != items.size()) {
                layout(theme, formW);
            }
            if (reveal) {
                // Direction 0 counts as downward, so a tall selection shows its top.
                revealSelected(0, viewH);
                reveal = false;
            }
            // With content shorter than the view the min goes negative and the max pins scrollY to
            // 0.
            scrollY = Math.max(0, Math.min(scrollY, contentHeight - viewH));

            final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
            g.setColor(theme.getBackgroundColor());
            g.fillRect(0, top, w, viewH);
            g.clipRect(0, top, w, viewH);
            final int sel = getSelectedIndex();
            for (int i = 0; i < tops.length; i++) {
                final BaseItem item = getItem(i);
                final int y = top + tops[i] - scrollY;
                if (y + heights[i] > top && y < top + viewH) {
                    // Activated before painting, since the item's paint draws nothing while it is
                    // not visible.
                    item.setActive(true);
                    item.paint(g, theme, this, MARGIN, y, formW, heights[i], i == sel);
                } else {
                    item.setActive(false);
                }
            }
            g.setClip(cx, cy, cw, ch);
            paintBars(g);
        } finally {
            // Cleared in finally; a throwing paint would otherwise leave invalidations from this
            // thread ignored for good.
            painter = null;
        }
    }

    protected synchronized void handleKey(int keyCode) {
        final int cur = getSelectedIndex();
        final BaseItem item = getItem(cur);
        if (item != null) {
            // The selected item sees every key first, UP and DOWN included.
            item.handleKey(keyCode);
        }
        final int n = items.size();
        // Only UP (-1) and DOWN (-6) move; before a layout matching the items exists, nothing
        // moves.
        if ((keyCode != -1 && keyCode != -6) || n == 0 || tops.length != n) {
            return;
        }
        final int d = (keyCode == -6) ? 1 : -1;
        final int viewH = getDisplayHeight();
        final int step = Math.max(1, viewH / 2);
        // A selection taller than the view is scrolled through first.
        if (d > 0 && tops[cur] + heights[cur] > scrollY + viewH) {
            // View 100, step 50, selection bottom 300, scrollY 100: one press scrolls to 150,
            // never past the item's bottom.
            scrollY += Math.min(step, tops[cur] + heights[cur] - scrollY - viewH);
        } else if (d < 0 && tops[cur] < scrollY) {
            scrollY -= Math.min(step, scrollY - tops[cur]);
        } else {
            // The nearest focusable item if it is at most half a screen away, else the nearest
            // neighbour not yet wholly in view (so each press scrolls).
            int next = -1;
            for (int i = cur + d; i >= 0 && i < n; i += d) {
                if (getItem(i).isFocusable()) {
                    // Near means, going down, the candidate's bottom (or its first viewH pixels if
                    // taller) lies within one step below the view; going up, the mirror of that.
                    if ((d > 0) ? tops[i] + Math.min(heights[i], viewH) <= scrollY + viewH + step
                            : tops[i] + Math.max(0, heights[i] - viewH) >= scrollY - step) {
                        next = i;
                    }
                    // Only the first focusable item in the direction is a candidate, near or not.
                    break;
                }
            }
            for (int i = cur + d; next < 0 && i >= 0 && i < n; i += d) {
                // The last item in the direction always qualifies, so a press at the end of the
                // list still selects it.
                if (tops[i] < scrollY || tops[i] + heights[i] > scrollY + viewH || i + d < 0 || i + d >= n) {
                    next = i;
                }
            }
            if (next >= 0) {
                selected = next;
                revealSelected(d, viewH);
            }
        }
        refresh();
    }

    protected void keyReleased(int keyCode) {
        final BaseItem item = getItem(getSelectedIndex());
        if (item != null) {
            // Releases arrive raw from the platform, so they are translated here to match the
            // codes handleKey receives.
            item.keyReleased(translateKey(keyCode));
        }
        super.keyReleased(keyCode);
    }

    protected void hideNotify() {
        for (int i = 0; i < items.size(); i++) {
            // Deactivates every item so each one's onHide runs when the screen goes away.
            getItem(i).setActive(false);
        }
    }

    protected synchronized void handlePointerPressed(int x, int y) {
        pressedItem = null;
        final int top = getTitleHeight();
        // Presses on the title bar and below the view are ignored; soft-key bar presses never get
        // here.
        if (y < top || y >= top + getDisplayHeight()) {
            return;
        }
        for (int i = 0; i < tops.length && i < items.size(); i++) {
            final int iy = top + tops[i] - scrollY;
            if (y >= iy && y < iy + heights[i]) {
                selected = i;
                pressedItem = getItem(i);
                // Coordinates are relative to the item's top-left corner.
                pressedItem.handlePointerPressed(x - MARGIN, y - iy);
                refresh();
                return;
            }
        }
    }

    protected synchronized void handlePointerReleased(int x, int y) {
        final BaseItem item = pressedItem;
        pressedItem = null;
        if (item != null) {
            // Uses the y recorded at the item's last paint, so a scroll since the press shifts the
            // reported position.
            item.handlePointerReleased(x - MARGIN, y - item.getY());
        }
    }

    protected synchronized void handlePointerDragged(int x, int y) {
        if (pressedItem != null) {
            pressedItem.handlePointerDragged(x - MARGIN, y - pressedItem.getY());
        }
    }
}
