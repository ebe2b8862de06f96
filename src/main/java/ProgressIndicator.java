import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Busy spinner of 12 frames; FrameTickTask advances the frame and repaints the current screen.
 */
final class ProgressIndicator {
    private static int interval;
    private static int frame;
    private static Timer timer;

    /**
     * Must be positive before start, because Timer.schedule rejects a period of zero or less.
     */
    static void setInterval(int ms) {
        interval = ms;
    }

    static synchronized void start() {
        timer = new Timer();
        // The first frame advance comes one interval after start, not immediately.
        timer.schedule(new FrameTickTask(), interval, interval);
    }

    static synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    static synchronized boolean isRunning() {
        return timer != null;
    }

    static int getFrame() {
        return frame;
    }

    static void setFrame(int f) {
        frame = f;
    }

    /**
     * Draws the optional rounded box and, centred in it, a ring with a 30 degree slice at
     * frame * 30 degrees, turning clockwise.
     */
    static void paint(Graphics g, Theme t, int x, int y, int w, int h, boolean framed) {
        if (framed) {
            g.setColor(t.getBackgroundColor());
            g.fillRoundRect(x, y, w, h, 16, 16);
            g.setColor(t.getBorderColor());
            g.drawRoundRect(x, y, w - 1, h - 1, 16, 16);
        }
        // The ring is half the box's smaller side and is centred. A 40x30 box gives d = 15, cx = x
        // + 12, cy = y + 7.
        final int d = Math.min(w, h) / 2;
        final int cx = x + (w - d) / 2;
        final int cy = y + (h - d) / 2;
        g.setColor(t.getSoftKeyColor());
        g.fillArc(cx, cy, d, d, 0, 360);
        g.setColor(t.getShadowColor());
        // lcdui angles run counter-clockwise from 3 o'clock. Frame 0 covers 60 to 90 degrees and
        // frame 1 covers 30 to 60, so rising frames turn clockwise. Twelve frames make the full
        // circle.
        g.fillArc(cx, cy, d, d, 60 - frame * 30, 30);
        final int hole = d / 2;
        g.setColor(t.getBackgroundColor());
        // A background-coloured disc of half the diameter turns the filled disc into a ring.
        g.fillArc(cx + (d - hole) / 2, cy + (d - hole) / 2, hole, hole, 0, 360);
    }
}
