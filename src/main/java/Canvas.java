import javax.microedition.lcdui.Graphics;

/**
 * Full-screen base of every screen: a title bar, a soft-key bar and translated keys (UP -1,
 * DOWN -6, FIRE -8, left soft key -21, right soft key -22; digits and other positive codes as
 * they come).
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    private String title;
    private String leftLabel;
    private String rightLabel;
    private boolean leftPressed;
    private boolean rightPressed;
    /** Set while a pointer press that landed in the soft-key bar is held. */
    private boolean barPressed;

    protected Canvas() {
        // Full screen so this class draws its own title and soft-key bars.
        setFullScreenMode(true);
    }

    public void show() {
        UiManager.setCanvas(this);
    }

    public void refresh() {
        repaint();
    }

    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public String getTitle() {
        return title;
    }

    public boolean hasMenuLabel() {
        return title != null;
    }

    public void setSoftKeys(String left, String right) {
        leftLabel = left;
        rightLabel = right;
        refresh();
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    public String getRightLabel() {
        return rightLabel;
    }

    public boolean hasSoftKeys() {
        return leftLabel != null || rightLabel != null;
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public int getDisplayHeight() {
        return getHeight() - getTitleHeight() - getSoftKeyHeight();
    }

    /** Height of the title bar, 0 when there is no title. */
    final int getTitleHeight() {
        // The bar is the title font height plus 2.
        return (title == null) ? 0 : UiManager.getTheme().getTitleFont().getHeight() + 2;
    }

    /** Height of the soft-key bar, 0 when neither key has a label. */
    final int getSoftKeyHeight() {
        return hasSoftKeys() ? UiManager.getTheme().getSoftKeyFont().getHeight() + 2 : 0;
    }

    /** Paints the soft-key bar; g is at the bar's origin and absent labels are "". */
    protected void paintButtons(Graphics g, String left, boolean leftPressed, String right, boolean rightPressed, int w, int h) {
        UiManager.getTheme().paintSoftKeys(g, left, leftPressed, right, rightPressed, w, h);
    }

    /** Paints the title bar (when titled) and the soft-key bar (when labelled), each at its origin. */
    final void paintBars(Graphics g) {
        final Theme theme = UiManager.getTheme();
        final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        final int w = getWidth();
        final int th = getTitleHeight();
        if (th > 0) {
            // Each bar gets its own clip so the theme cannot paint outside it.
            g.setClip(0, 0, w, th);
            theme.paintTitle(g, title, w, th);
        }
        final int h = getSoftKeyHeight();
        if (h > 0) {
            final int y = getHeight() - h;
            g.setClip(0, y, w, h);
            g.translate(0, y);
            // Null labels are passed as "", so paintSoftKeys never receives null.
            paintButtons(g, (leftLabel == null) ? "" : leftLabel, leftPressed,
                    (rightLabel == null) ? "" : rightLabel, rightPressed, w, h);
            g.translate(0, -y);
        }
        g.setClip(cx, cy, cw, ch);
    }

    public void onShow() {
    }

    protected void sizeChanged2(int w, int h) {
        refresh();
    }

    protected void handleKey(int keyCode) {
    }

    /** Key repeat (a held key). */
    protected void handleCommandKey(int keyCode) {
    }

    protected void onLeftKey() {
    }

    protected void onRightKey() {
    }

    protected void handlePointerPressed(int x, int y) {
    }

    protected void handlePointerReleased(int x, int y) {
    }

    protected void handlePointerDragged(int x, int y) {
    }

    protected void showNotify() {
        onShow();
    }

    protected void sizeChanged(int w, int h) {
        sizeChanged2(w, h);
    }

    /** Raw soft keys become -21 / -22, other negative codes minus their game action. */
    final int translateKey(int keyCode) {
        // Raw -6 and -7 are taken as soft keys before the game-action lookup, so DOWN comes out as
        // -6 only through getGameAction (Canvas.DOWN is 6).
        if (keyCode == -6 || keyCode == -21) {
            return -21;
        }
        if (keyCode == -7 || keyCode == -22) {
            return -22;
        }
        if (keyCode < 0) {
            final int action = getGameAction(keyCode);
            // Codes without a game action (e.g. MicroEmulator's clear key, -8) stay as they are.
            return (action == 0) ? keyCode : -action;
        }
        return keyCode;
    }

    protected void keyPressed(int keyCode) {
        final int key = translateKey(keyCode);
        // handleKey runs before the soft-key callbacks, so screens also see -21 and -22.
        handleKey(key);
        if (key == -21) {
            leftPressed = true;
            onLeftKey();
        } else if (key == -22) {
            rightPressed = true;
            onRightKey();
        }
        // Repaints so the bar shows the pressed state.
        refresh();
    }

    protected void keyRepeated(int keyCode) {
        // Repeats go only to handleCommandKey, so a held key does not move the selection again.
        handleCommandKey(translateKey(keyCode));
    }

    protected void keyReleased(int keyCode) {
        // Any release clears both pressed flags, whichever key it was.
        leftPressed = false;
        rightPressed = false;
        refresh();
    }

    protected void pointerPressed(int x, int y) {
        final int h = getSoftKeyHeight();
        if (h > 0 && y >= getHeight() - h) {
            barPressed = true;
            // The bar is split at half the width: left half is the left soft key.
            if (x < getWidth() / 2) {
                leftPressed = true;
                onLeftKey();
            } else {
                rightPressed = true;
                onRightKey();
            }
            refresh();
        } else {
            // Everything above the soft-key bar, title bar included, goes to the screen.
            handlePointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        // A press that began on the bar ends here and never reaches the screen; drags during it
        // are dropped.
        if (barPressed) {
            barPressed = false;
            leftPressed = false;
            rightPressed = false;
            refresh();
        } else {
            handlePointerReleased(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (!barPressed) {
            handlePointerDragged(x, y);
        }
    }
}
