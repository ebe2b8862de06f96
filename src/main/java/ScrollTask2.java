import java.util.TimerTask;

/**
 * ShineGreenTheme title tick: moves the title, wraps its offset back to 0 once past the overflow
 * width, and repaints only while scrolling is enabled.
 */
final class ScrollTask2 extends TimerTask {
    ScrollTask2() {
    }

    public final void run() {
        // The shared speed moves the offset toward negative values, so the title slides left.
        ShineGreenTheme.scrollBy(ShineGreenTheme.scrollSpeed);
        // The offset is negative, so its magnitude is compared with the overflow width.
        if (Math.abs(ShineGreenTheme.getScrollOffset()) > ShineGreenTheme.getOverflowWidth()) {
            ShineGreenTheme.resetScroll(0);
        }

        // The offset keeps moving while autoScroll is off. Only the repaint is skipped.
        if (ShineGreenTheme.autoScroll) {
            UiManager.getCanvas().refresh();
        }

    }
}
