import java.util.TimerTask;

/**
 * ThemeMono title tick: moves the title, wraps its offset back to 0 once past the overflow width,
 * and repaints only while scrolling is enabled.
 */
final class ScrollTimerTask extends TimerTask {
    ScrollTimerTask() {
    }

    public final void run() {
        // The shared step moves the offset negative, sliding the title left.
        ThemeMono.scrollBy(ThemeMono.scrollStep);
        // The magnitude of the negative offset is compared. Once past the overflow width it
        // restarts at 0.
        if (Math.abs(ThemeMono.getScrollOffset()) > ThemeMono.getOverflowWidth()) {
            ThemeMono.resetScroll(0);
        }

        // While disabled the offset still moves. Only the repaint stops.
        if (ThemeMono.scrollEnabled) {
            UiManager.getCanvas().refresh();
        }

    }
}
