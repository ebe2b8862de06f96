import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Pooled text node kept on a singly linked free list to avoid allocation during layout.
 */
final class RecycledTextNode {

    private static RecycledTextNode freeList;

    private RecycledTextNode nextFree;

    public int state = 0;
    public int kind;

    public String text;
    public Image icon;

    public int offsetX;
    public int offsetY;

    public Font font = Font.getDefaultFont();
    public int lineHeight = 0;
    public int maxWidth = -1;


    private RecycledTextNode() {
    }

    public static RecycledTextNode obtain(int kind, int offsetX, int offsetY,
            int maxWidth, Font f, StyleSet paraStyle) {
        RecycledTextNode p = takeFromPool();

        // Every field is reset because a pooled node still holds values from its previous use.
        p.state = 0;
        p.icon = null;
        p.text = null;
        p.kind = 0;

        p.offsetY = 0;
        p.offsetX = 0;

        p.font = Font.getDefaultFont();
        p.lineHeight = UiManager.getTheme().getForegroundColor();
        p.maxWidth = -1;

        // Only font and kind are taken from the arguments; offsets are left at zero, and maxWidth
        // and paraStyle are ignored.
        p.font = f;
        p.kind = kind;
        p.offsetX = 0;
        p.offsetY = 0;

        return p;
    }

    /**
     * Synchronized together with recycle so concurrent threads cannot unlink or push the same head
     * twice.
     */
    private static synchronized RecycledTextNode takeFromPool() {
        if (freeList != null) {
            RecycledTextNode newp = freeList;
            freeList = freeList.nextFree;

            return newp;
        } else {
            return new RecycledTextNode();
        }
    }

    public static synchronized void recycle(RecycledTextNode p) {
        // Pushes onto the head with no duplicate check; recycling a node twice puts it on the list
        // twice, and it can then be handed out twice.
        p.nextFree = freeList;
        freeList = p;
    }

}
