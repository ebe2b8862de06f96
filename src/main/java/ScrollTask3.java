import java.util.TimerTask;

/**
 * ShineRedTheme title tick: moves the title, wraps its offset back to 0 once past the overflow
 * width, and repaints only while scrolling is enabled.
 */
final class ScrollTask3 extends TimerTask {
    ScrollTask3() {
    }

    public final void run() {
        // The shared speed pushes the offset negative and the title moves left.
        ShineRedTheme.advanceScroll(ShineRedTheme.scrollSpeed);
        // The offset is negative, so its magnitude is compared. Past the overflow width it starts
        // over at 0.
        if (Math.abs(ShineRedTheme.getScrollOffset()) > ShineRedTheme.getOverflowWidth()) {
            ShineRedTheme.resetScroll(0);
        }

        // The offset still advances when scrolling is disabled. Only the repaint is skipped.
        if (ShineRedTheme.scrollEnabled) {
            UiManager.getCanvas().refresh();
        }

    }
}
