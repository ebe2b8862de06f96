/*
 * Pools text nodes on a singly linked free list so they can be reused instead of allocated. obtain
 * pops a node or creates one, resets its public fields, and applies the given font and x. recycle
 * pushes a node back onto the list. Both list operations are synchronized on the class, so only
 * one thread changes the list head at a time.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

final class RecycledTextNode {

    private static RecycledTextNode freeList;

    private RecycledTextNode nextFree;

    public int type = 0;
    public int x;

    public String text;
    public Image icon;

    public int width;
    public int height;

    public Font font = Font.getDefaultFont();
    public int color = 0;
    public int link = -1;


    private RecycledTextNode() {
    }

    public static RecycledTextNode obtain(int x, int width, int height,
            int link, Font f, StyleSet line) {
        RecycledTextNode p = takeFromPool();

        p.type = 0;
        p.icon = null;
        p.text = null;
        p.x = 0;

        p.height = 0;
        p.width = 0;

        p.font = Font.getDefaultFont();
        // The colour comes from the theme current at the time of the call, so a reused node takes
        // on the active foreground colour.
        p.color = UiManager.getTheme().getForegroundColor();
        p.link = -1;

        // Only font and x are taken from the arguments; the size is left at zero, and link and
        // line are ignored.
        p.font = f;
        p.x = x;
        p.width = 0;
        p.height = 0;

        return p;
    }

    private static synchronized RecycledTextNode takeFromPool() {
        if (freeList != null) {
            RecycledTextNode newp = freeList;
            freeList = freeList.nextFree;

            return newp;
        } else {
            return new RecycledTextNode();
        }
    }

    /**
     * Pushes the node onto the head of the list. The caller must stop using it, since a later
     * obtain can hand it out again.
     */
    public static synchronized void recycle(RecycledTextNode p) {
        p.nextFree = freeList;
        freeList = p;
    }

}
