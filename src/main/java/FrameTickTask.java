/*
 * Timer task that advances the progress indicator frame, wrapping after 12, then repaints the
 * shared canvas.
 */
import java.util.TimerTask;

final class FrameTickTask extends TimerTask
{
    public final void run()
    {
        // Frames run 0 to 11, so 11 wraps back to 0.
        ProgressIndicator.setFrame((ProgressIndicator.getFrame() + 1) % 12);
        UiManager.getCanvas().refresh();
    }
}
