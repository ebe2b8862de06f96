import java.util.TimerTask;

/**
 * Timer task that slides a Dialog up from the screen bottom or back down by a time-scaled step on
 * each tick; at the open or closed stop it ends the animation, flips the state and swaps the soft
 * keys.
 */
final class ShowTask extends TimerTask {
    private long elapsed;
    private long previousTime;
    private long lastTime;
    private final Dialog dialog;

    ShowTask(final Dialog d) {
        this.dialog = d;
        // Starting one millisecond back makes the first elapsed time at least 1, not 0.
        this.lastTime = System.currentTimeMillis() - 1L;
    }

    public final void run() {
        this.previousTime = this.lastTime;
        this.lastTime = System.currentTimeMillis();
        this.elapsed = this.lastTime - this.previousTime;
        // The step scales with real elapsed time, so tick jitter does not change speed. A scale of
        // 2 over 10 ms moves 20 pixels.
        Dialog.setAnimStep(this.dialog, (int) (Dialog.getScale(this.dialog) * this.elapsed));
        // Steps of 10 or less become 15, which keeps short ticks moving visibly.
        if (Dialog.getAnimStep(this.dialog) <= 10) {
            Dialog.setAnimStep(this.dialog, 15);
        }
        // An open dialog (aligned to the bottom) moves down, a closed one moves up.
        if (Dialog.isAlignBottom(this.dialog)) {
            Dialog.moveDown(this.dialog, Dialog.getAnimStep(this.dialog));
        } else {
            Dialog.moveUp(this.dialog, Dialog.getAnimStep(this.dialog));
        }
        // The y at which the dialog is fully shown: its bar's height above the bottom.
        int openY = Dialog.getHeight(this.dialog) - Dialog.getBar(this.dialog).getHeight();
        // A large step can overshoot either stop. The setY calls below snap the dialog to the
        // exact stop.
        if ((Dialog.getY(this.dialog) <= openY) || (Dialog.getY(this.dialog) >= Dialog.getHeight(this.dialog))) {
            Dialog.dismiss(this.dialog);
            // The open or closed state flips only here, at a stop.
            Dialog.setAlignBottom(this.dialog, !Dialog.isAlignBottom(this.dialog));
            boolean open = Dialog.isAlignBottom(this.dialog);
            // Soft keys are swapped only if the dialog is shown and the canvas has soft keys.
            if (Dialog.isShown(this.dialog) && UiManager.getCanvas().hasSoftKeys()) {
                if (open) {
                    UiManager.getCanvas().setSoftKeys(Dialog.getCancelLabel(this.dialog), Dialog.getOkLabel(this.dialog));
                } else {
                    UiManager.getCanvas().setSoftKeys(Dialog.getSavedLeftLabel(this.dialog), Dialog.getSavedRightLabel(this.dialog));
                }
            }
            if (open) {
                Dialog.setConfirmed(this.dialog, true);
                Dialog.setY(this.dialog, openY);
            } else {
                Dialog.setConfirmed(this.dialog, false);
                Dialog.setY(this.dialog, Dialog.getHeight(this.dialog));
                // A closed dialog keeps no bar.
                Dialog.clearBar(this.dialog, null);
            }
        }
        UiManager.getCanvas().refresh();
        // Forces the paint now, so each frame appears before the next tick.
        UiManager.getCanvas().serviceRepaints();
    }
}
