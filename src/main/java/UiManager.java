import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The UI context: the running MIDlet, its display, the current theme and the screen on show.
 */
public final class UiManager {
    /** Read by Caption.measure; never set, so captions report their own width. */
    public static boolean expandWidth;

    private static MIDlet midlet;
    private static Display display;
    /**
     * Starts with a default theme and setTheme ignores null, so getTheme never returns null.
     */
    private static Theme theme = new Theme();
    private static Canvas canvas;

    private UiManager() {
    }

    public static void setMidlet(MIDlet m) {
        midlet = m;
        // setMidlet must run before getDisplay or setCanvas are used, or display is still null.
        display = Display.getDisplay(m);
    }

    public static MIDlet getApp() {
        return midlet;
    }

    public static Display getDisplay() {
        return display;
    }

    public static Theme getTheme() {
        return theme;
    }

    /** A null theme is ignored. */
    public static void setTheme(Theme t) {
        if (t != null) {
            theme = t;
        }
    }

    public static Canvas getCanvas() {
        return canvas;
    }

    static void setCanvas(Canvas c) {
        // Stored before it is shown, so getCanvas already matches what the display shows; the
        // tests wait on exactly that.
        canvas = c;
        display.setCurrent(c);
    }
}
