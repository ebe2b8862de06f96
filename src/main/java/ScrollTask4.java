import java.util.TimerTask;

/**
 * Timer task that moves a RollMenu by a time-scaled step on each tick until it reaches its open or
 * closed limit, then stops the animation and toggles the open state.
 */
final class ScrollTask4 extends TimerTask {
    private long elapsed;
    private long previousTime;
    private long lastTime;
    private final RollMenu ticker;

    ScrollTask4(final RollMenu menu) {
        this.ticker = menu;
        // Starting one millisecond in the past keeps the first elapsed time above zero, even when
        // the first run fires at once.
        this.lastTime = System.currentTimeMillis() - 1L;
    }

    public final void run() {
        this.previousTime = this.lastTime;
        this.lastTime = System.currentTimeMillis();
        this.elapsed = this.lastTime - this.previousTime;
        // The step is scale times elapsed milliseconds, e.g. a scale of 0.2 and 50 ms give 10
        // pixels.
        RollMenu.setScrollOffset(this.ticker, (int) (RollMenu.getScale(this.ticker) * this.elapsed));

        // Steps of 10 pixels or less are raised to 15, so short ticks still move visibly.
        if (RollMenu.getScrollOffset(this.ticker) <= 10) {
            RollMenu.setScrollOffset(this.ticker, 15);
        }
        // An open menu moves away from its aligned edge and a closed one moves back toward it.
        if (RollMenu.isOpen(this.ticker)) {
            if (RollMenu.isBottomAligned(this.ticker)) {
                RollMenu.moveUp(this.ticker, RollMenu.getScrollOffset(this.ticker));
            } else {
                RollMenu.moveDown(this.ticker, RollMenu.getScrollOffset(this.ticker));
            }
        } else if (RollMenu.isBottomAligned(this.ticker)) {
            RollMenu.moveDown(this.ticker, RollMenu.getScrollOffset(this.ticker));
        } else {
            RollMenu.moveUp(this.ticker, RollMenu.getScrollOffset(this.ticker));
        }
        // Only a bottom aligned menu is held between minus its height and 1 here; the other kind
        // stops at its own limits below.
        if (RollMenu.isBottomAligned(this.ticker) && RollMenu.getY(this.ticker) <= -RollMenu.getImage(this.ticker).getHeight()) {
            RollMenu.setY(this.ticker, -RollMenu.getImage(this.ticker).getHeight());
        }
        if (RollMenu.isBottomAligned(this.ticker) && RollMenu.getY(this.ticker) >= 0) {
            RollMenu.setY(this.ticker, 1);
        }
        UiManager.getCanvas().refresh();
        UiManager.getCanvas().serviceRepaints();
        if (RollMenu.isBottomAligned(this.ticker)) {
            // Reaching either limit ends the animation and flips the open state. The highlight
            // then records which limit was hit: true when fully shown, false when hidden.
            if ((RollMenu.getY(this.ticker) >= 0) || (RollMenu.getY(this.ticker) <= -RollMenu.getImage(this.ticker).getHeight())) {
                RollMenu.stopAnimation(this.ticker);
                RollMenu.setOpen(this.ticker, !RollMenu.isOpen(this.ticker));
                if (RollMenu.isActive(this.ticker)) {
                    if ((UiManager.getCanvas().hasSoftKeys()) && (RollMenu.isOpen(this.ticker))) {
                        UiManager.getCanvas().setSoftKeys(RollMenu.getCancelLabel(this.ticker), RollMenu.getOkLabel(this.ticker));
                    }
                }
                if (RollMenu.getY(this.ticker) <= -RollMenu.getImage(this.ticker).getHeight()) {
                    RollMenu.setHighlighted(this.ticker, false);
                    RollMenu.setY(this.ticker, -RollMenu.getImage(this.ticker).getHeight());
                }
                if (RollMenu.getY(this.ticker) >= 0) {
                    RollMenu.setHighlighted(this.ticker, true);
                    RollMenu.setY(this.ticker, 1);
                }
                if (!RollMenu.isHighlighted(this.ticker)) {
                    // Once the menu is hidden, its image is released.
                    RollMenu.clearImage(this.ticker, null);
                }
                UiManager.getCanvas().refresh();
                UiManager.getCanvas().serviceRepaints();
            }
        } else {
            if ((RollMenu.getY(this.ticker) <= RollMenu.getScreenHeight(this.ticker) - RollMenu.getImage(this.ticker).getHeight() + RollMenu.getMargin(this.ticker)) || (RollMenu.getY(this.ticker) >= RollMenu.getScreenHeight(this.ticker) - RollMenu.getMargin(this.ticker))) {
                RollMenu.setScrollOffset(this.ticker, 1);
            }
            // For a screen height of 320 and an image height of 100, the open stop is Y 220 and
            // the closed stop is Y 320.
            if ((RollMenu.getY(this.ticker) <= RollMenu.getScreenHeight(this.ticker) - RollMenu.getImage(this.ticker).getHeight()) || (RollMenu.getY(this.ticker) >= RollMenu.getScreenHeight(this.ticker))) {
                RollMenu.stopAnimation(this.ticker);
                RollMenu.setOpen(this.ticker, !RollMenu.isOpen(this.ticker));
                if (RollMenu.isActive(this.ticker)) {
                    if (UiManager.getCanvas().hasSoftKeys()) {
                        if (RollMenu.isOpen(this.ticker)) {
                            UiManager.getCanvas().setSoftKeys(RollMenu.getCancelLabel(this.ticker), RollMenu.getOkLabel(this.ticker));
                        } else {
                            UiManager.getCanvas().setSoftKeys(RollMenu.getOkCallback(this.ticker), RollMenu.getCancelCallback(this.ticker));
                        }
                    }
                }
                if (RollMenu.getY(this.ticker) >= RollMenu.getScreenHeight(this.ticker)) {
                    RollMenu.setHighlighted(this.ticker, false);
                    RollMenu.setY(this.ticker, RollMenu.getScreenHeight(this.ticker));
                }
                if (RollMenu.getY(this.ticker) <= RollMenu.getScreenHeight(this.ticker) - RollMenu.getImage(this.ticker).getHeight()) {
                    RollMenu.setHighlighted(this.ticker, true);
                    RollMenu.setY(this.ticker, RollMenu.getScreenHeight(this.ticker) - RollMenu.getImage(this.ticker).getHeight());
                }
                if (!RollMenu.isHighlighted(this.ticker)) {
                    RollMenu.clearImage(this.ticker, null);
                }
                // The step is reset to the time-based value for the next animation.
                RollMenu.setScrollOffset(this.ticker, (int) (RollMenu.getScale(this.ticker) * this.elapsed));
                UiManager.getCanvas().refresh();
                UiManager.getCanvas().serviceRepaints();
            }
        }
    }
}
