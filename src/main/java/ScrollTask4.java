/*
 * Advances a RollMenu slide by one step each time the timer fires. The step grows with the real
 * time since the previous run, so speed follows the clock. The direction depends on whether the
 * menu is open and whether it is bottom aligned. At either end of travel the task stops the
 * animation, flips the open state, sets highlight and soft keys, clamps the position and repaints.
 */
import java.util.TimerTask;

final class ScrollTask4 extends TimerTask {
    private long elapsed;
    private long previousTime;
    private long lastTime;
    private final RollMenu menu;

    ScrollTask4(final RollMenu menu) {
        this.menu = menu;
        // Starting one millisecond back makes the first run measure a positive elapsed time even
        // if it fires at once.
        this.lastTime = System.currentTimeMillis() - 1L;
    }

    public final void run() {
        this.previousTime = this.lastTime;
        this.lastTime = System.currentTimeMillis();
        this.elapsed = this.lastTime - this.previousTime;
        // With a scale of 0.5, a 40 ms gap gives an offset of 20, while a 20 ms gap gives 10,
        // which the check below raises to 15.
        RollMenu.setScrollOffset(this.menu, (int) (RollMenu.getScale(this.menu) * this.elapsed));

        if (RollMenu.getScrollOffset(this.menu) <= 10) {
            RollMenu.setScrollOffset(this.menu, 15);
        }
        // An open bottom-aligned menu moves up and a closed one down; a menu that is not bottom
        // aligned moves the opposite way in each case.
        if (RollMenu.isOpen(this.menu)) {
            if (RollMenu.isBottomAligned(this.menu)) {
                RollMenu.moveUp(this.menu, RollMenu.getScrollOffset(this.menu));
            } else {
                RollMenu.moveDown(this.menu, RollMenu.getScrollOffset(this.menu));
            }
        } else if (RollMenu.isBottomAligned(this.menu)) {
            RollMenu.moveDown(this.menu, RollMenu.getScrollOffset(this.menu));
        } else {
            RollMenu.moveUp(this.menu, RollMenu.getScrollOffset(this.menu));
        }
        // Only a bottom aligned menu is held between minus its height and 1 here; the other kind
        // stops at its own limits below.
        if (RollMenu.isBottomAligned(this.menu) && RollMenu.getY(this.menu) <= -RollMenu.getImage(this.menu).getHeight()) {
            RollMenu.setY(this.menu, -RollMenu.getImage(this.menu).getHeight());
        }
        if (RollMenu.isBottomAligned(this.menu) && RollMenu.getY(this.menu) >= 0) {
            RollMenu.setY(this.menu, 1);
        }
        // The frame is painted before the end-of-travel check, so the last step is drawn at its
        // clamped position.
        UiManager.getCanvas().refresh();
        UiManager.getCanvas().serviceRepaints();
        if (RollMenu.isBottomAligned(this.menu)) {
            // The clamps above leave y strictly between minus the height and 0, or at exactly 1,
            // or at exactly minus the height.
            if ((RollMenu.getY(this.menu) >= 0) || (RollMenu.getY(this.menu) <= -RollMenu.getImage(this.menu).getHeight())) {
                RollMenu.stopAnimation(this.menu);
                // Each completed slide flips the open state once. Soft keys change to the cancel
                // and OK labels only when the menu has just opened and the canvas has soft keys.
                RollMenu.setOpen(this.menu, !RollMenu.isOpen(this.menu));
                if (RollMenu.isActive(this.menu)) {
                    if ((UiManager.getCanvas().hasSoftKeys()) && (RollMenu.isOpen(this.menu))) {
                        UiManager.getCanvas().setSoftKeys(RollMenu.getCancelLabel(this.menu), RollMenu.getOkLabel(this.menu));
                    }
                }
                // At the upper end the menu is unhighlighted and its image cleared; at the lower
                // end it is highlighted and pinned to y 1.
                if (RollMenu.getY(this.menu) <= -RollMenu.getImage(this.menu).getHeight()) {
                    RollMenu.setHighlighted(this.menu, false);
                    RollMenu.setY(this.menu, -RollMenu.getImage(this.menu).getHeight());
                }
                if (RollMenu.getY(this.menu) >= 0) {
                    RollMenu.setHighlighted(this.menu, true);
                    RollMenu.setY(this.menu, 1);
                }
                if (!RollMenu.isHighlighted(this.menu)) {
                    RollMenu.clearImage(this.menu, null);
                }
                UiManager.getCanvas().refresh();
                UiManager.getCanvas().serviceRepaints();
            }
        } else {
            if ((RollMenu.getY(this.menu) <= RollMenu.getScreenHeight(this.menu) - RollMenu.getImage(this.menu).getHeight() + RollMenu.getMargin(this.menu)) || (RollMenu.getY(this.menu) >= RollMenu.getScreenHeight(this.menu) - RollMenu.getMargin(this.menu))) {
                RollMenu.setScrollOffset(this.menu, 1);
            }
            // Travel ends when the image bottom reaches the screen bottom or the image top reaches
            // it.
            if ((RollMenu.getY(this.menu) <= RollMenu.getScreenHeight(this.menu) - RollMenu.getImage(this.menu).getHeight()) || (RollMenu.getY(this.menu) >= RollMenu.getScreenHeight(this.menu))) {
                RollMenu.stopAnimation(this.menu);
                RollMenu.setOpen(this.menu, !RollMenu.isOpen(this.menu));
                if (RollMenu.isActive(this.menu)) {
                    if (UiManager.getCanvas().hasSoftKeys()) {
                        if (RollMenu.isOpen(this.menu)) {
                            UiManager.getCanvas().setSoftKeys(RollMenu.getCancelLabel(this.menu), RollMenu.getOkLabel(this.menu));
                        } else {
                            // On close, the soft keys go back to the labels the menu saved.
                            UiManager.getCanvas().setSoftKeys(RollMenu.getSavedLeftLabel(this.menu), RollMenu.getSavedRightLabel(this.menu));
                        }
                    }
                }
                if (RollMenu.getY(this.menu) >= RollMenu.getScreenHeight(this.menu)) {
                    RollMenu.setHighlighted(this.menu, false);
                    RollMenu.setY(this.menu, RollMenu.getScreenHeight(this.menu));
                }
                if (RollMenu.getY(this.menu) <= RollMenu.getScreenHeight(this.menu) - RollMenu.getImage(this.menu).getHeight()) {
                    RollMenu.setHighlighted(this.menu, true);
                    RollMenu.setY(this.menu, RollMenu.getScreenHeight(this.menu) - RollMenu.getImage(this.menu).getHeight());
                }
                if (!RollMenu.isHighlighted(this.menu)) {
                    RollMenu.clearImage(this.menu, null);
                }
                RollMenu.setScrollOffset(this.menu, (int) (RollMenu.getScale(this.menu) * this.elapsed));
                UiManager.getCanvas().refresh();
                UiManager.getCanvas().serviceRepaints();
            }
        }
    }
}
