/*
 * Draws a focusable check box with a caption beside it, and flips its state on key presses and
 * pointer releases. Paint and measure derive the box side and the label offset from the theme font
 * in the same way. This means the caption is measured at the same width it is painted. The caption
 * is activated and deactivated along with the item's own show and hide.
 */
import javax.microedition.lcdui.Graphics;

public final class CheckBoxItem extends BaseItem {

    private Caption caption = new Caption();

    private boolean checked;

    public final void setLabel(String label) {
        caption.setText(label);
        invalidate();
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state without requesting a repaint; the box shows it on the next paint.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected final void onShow() {
        // The caption is switched on before the base class runs its own show handling.
        caption.setActive(true);

        super.onShow();
    }

    protected final void onHide() {
        caption.setActive(false);

        super.onHide();
    }

    protected final void paint(Graphics g, Theme theme, int width, int height, boolean focused) {
        // Set up layout
        int side = boxSize(theme);
        // This centers the box vertically. For example, a font height of 20 gives a side of 14,
        // and in a 22-pixel row the box starts at y = 4.
        int boxY = (height - side) / 2;

        // Draw box
        int inset = paintFrame(g, theme, boxY, side, side, focused);

        // Fill box
        if (checked) {
            g.setColor(theme.getShadowColor());

            // The fill sits one pixel further inside than the inset paintFrame returned, so a
            // one-pixel gap is left on every side of the mark.
            inset += 1;
            g.fillRect(inset, boxY + inset, side - 2 * inset, side - 2 * inset);
        }

        // Label
        int labelX = 3 * side / 2;
        // The label starts one and a half box widths in (21 pixels for a 14-pixel box) and takes
        // the rest of the row.
        int labelWidth = width - labelX;
        int[] bounds = caption.measure(theme, labelWidth, height);

        int labelHeight = bounds[1];
        int y = (height - labelHeight) / 2;

        caption.paint(g, theme, getCanvas(), labelX, y, labelWidth, labelHeight, focused);
    }

    private static int boxSize(Theme theme) {
        int fontHeight = theme.getFont().getHeight();

        // The cast truncates, so a 20-pixel font gives 14 and an 11-pixel font gives 7.
        return (int) (fontHeight * 0.7);
    }

    public final int[] measure(Theme theme, int width, int height) {
        int side = boxSize(theme);
        int labelX = 3 * side / 2;
        int labelBoxWidth = width - labelX;

        // Flexible height
        int contentHeight = Math.max(labelX, caption.measure(theme, labelBoxWidth, height)[1]);

        // (Adjust for odd height)
        contentHeight += contentHeight % 2;

        // The height is at least labelX, then raised to an even number. For example, max(21, 15) =
        // 21 becomes 22.
        return new int[]{width, contentHeight};
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void handleKey(int key) {
        // Any positive key code, or -8, toggles the state and repaints. Every key, toggling or
        // not, is still passed to the base class.
        if (key > 0 || key == -8) {
            checked = !checked;
            repaint();
        }

        // Bubble key
        super.handleKey(key);
    }

    public final void handlePointerPressed(int x, int y) {
        // A press only refreshes the canvas; the toggle happens on release, so each tap flips the
        // state once.
        UiManager.getCanvas().refresh();

        // Bubble press
        super.handlePointerPressed(x, y);
    }

    public final void handlePointerReleased(int x, int y) {
        checked = !checked;
        repaint();

        // Bubble tap
        super.handlePointerReleased(x, y);
    }

    public final void handlePointerDragged(int x, int y) {
        // Bubble drag
        super.handlePointerDragged(x, y);
    }

}
