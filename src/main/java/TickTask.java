/*
 * Each tick scrolls the Scroller by its speed, resets the offset once past its maximum, and
 * repaints while active.
 */
import java.util.TimerTask;

final class TickTask extends TimerTask {
    TickTask() {
    }

    public final void run() {
        Scroller.scrollBy(Scroller.speed);
        if (Math.abs(Scroller.getOffset()) > Scroller.getMaxOffset()) {
            Scroller.setOffset(0);
        }

        if (Scroller.active) {
            UiManager.getCanvas().refresh();
        }

    }
}
