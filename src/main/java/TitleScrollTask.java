import java.util.TimerTask;

/**
 * ShineHotPinkTheme title tick: moves the title, wraps its offset back to 0 once past the overflow
 * width, and repaints only while scrolling is enabled.
 */
final class TitleScrollTask extends TimerTask {
    TitleScrollTask() {
    }

    public final void run() {
        // The offset advances on every tick, even while scrolling is disabled; only the repaint is
        // skipped then.
        ShineHotPinkTheme.advanceScroll(ShineHotPinkTheme.scrollSpeed);
        // abs covers scrolling in either direction.
        if (Math.abs(ShineHotPinkTheme.getScrollOffset()) > ShineHotPinkTheme.getOverflowWidth()) {
            ShineHotPinkTheme.resetScroll(0);
        }

        if (ShineHotPinkTheme.scrollEnabled) {
            UiManager.getCanvas().refresh();
        }

    }
}
