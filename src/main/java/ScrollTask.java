/*
 * Advances a ScrollingLabel's scroll position on each timer tick. It reads and writes the label's
 * offset and pause count through ScrollingLabel's static accessors, updates its paused flag and
 * asks for a repaint.
 */
import java.util.TimerTask;

/**
 * Timer step for ScrollingLabel: the label holds at offset 5 for pauseLimit ticks, then shifts by
 * scrollSpeed each tick.
 */
final class ScrollTask extends TimerTask
{
    private final ScrollingLabel owner;
    
    ScrollTask(final ScrollingLabel owner) {
        this.owner = owner;
    }
    
    public final void run() {
        // Ticks are counted while resting at 5. The first moving tick after a rest clears the
        // count, so each rest starts from zero.
        if (ScrollingLabel.getOffset(this.owner) == 5 && ScrollingLabel.getPauseTicks(this.owner) < ScrollingLabel.getPauseLimit(this.owner)) {
            ScrollingLabel.incrementPauseTicks(this.owner);
            this.owner.paused = true;
        }
        else {
            ScrollingLabel.shiftOffset(this.owner, ScrollingLabel.scrollSpeed);
            if (this.owner.paused) {
                ScrollingLabel.setPauseTicks(this.owner, 0);
                this.owner.paused = false;
            }
        }
        // Past the text width the offset jumps to one pixel beyond -textWidth; once the count
        // reaches pauseLimit it returns to 5 instead.
        if (Math.abs(ScrollingLabel.getOffset(this.owner)) > ScrollingLabel.getTextWidth(this.owner)) {
            if (ScrollingLabel.getPauseTicks(this.owner) < ScrollingLabel.getPauseLimit(this.owner)) {
                ScrollingLabel.setOffset(this.owner, -ScrollingLabel.getTextWidth(this.owner) - 1);
                ScrollingLabel.incrementPauseTicks(this.owner);
            }
            else {
                ScrollingLabel.setOffset(this.owner, 5);
                ScrollingLabel.setPauseTicks(this.owner, 0);
            }
        }
        if (this.owner.visible) {
            this.owner.repaint();
        }
    }
}
