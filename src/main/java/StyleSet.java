import java.util.Vector;

/**
 * One laid-out line of an HtmlLayout: its boxes, bottom edge y and height. Lines are pooled and
 * reused on each full relayout.
 */
final class StyleSet {

    private static Vector pool = new Vector();

    final Vector items = new Vector();
    int y;
    int height;

    private StyleSet() {
    }

    /**
     * The pool is LIFO. Items, y and height are all reset, so nothing from the previous line
     * carries over.
     */
    static synchronized StyleSet obtain(int y) {
        StyleSet s;
        if (pool.size() > 0) {
            s = (StyleSet) pool.lastElement();
            pool.removeElementAt(pool.size() - 1);
        } else {
            s = new StyleSet();
        }
        s.items.removeAllElements();
        s.y = y;
        s.height = 0;
        return s;
    }

    /**
     * Clearing the items drops the boxes it held. A recycled line can be handed out again by
     * obtain, so the caller must stop using it.
     */
    static synchronized void recycle(StyleSet s) {
        s.items.removeAllElements();
        pool.addElement(s);
    }

    Object getItem(int i) {
        return items.elementAt(i);
    }

    void addItem(Object box) {
        items.addElement(box);
    }
}
