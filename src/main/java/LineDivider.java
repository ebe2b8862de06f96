/*
 * Draws a divider line in the theme's border colour across 90% of the paint width, placed by its
 * alignment, and measures as the full available width by lineWeight pixels.
 */
import javax.microedition.lcdui.Graphics;

public final class LineDivider extends BaseItem {
    private int lineWeight = 1;
    private double widthRatio = 0.90;

    public LineDivider() {
        setAlignment(Graphics.HCENTER);
    }

    public final int getLineWeight() {
        return this.lineWeight;
    }

    protected final void paint(Graphics g, Theme theme, int paintWidth, int paintHeight, boolean selected) {
        // Example: a paint width of 200 gives a 180-pixel line, which HCENTER starts at 10.
        int actualWidth = (int) (paintWidth * widthRatio);
        int sx;
        // HCENTER centres the line and LEFT puts it at the left edge. Any other value puts it
        // against the right edge.
        switch (getAlignment()) {
            case Graphics.HCENTER:
                sx = (paintWidth - actualWidth) / 2;
                break;
            case Graphics.LEFT:
                sx = 0;
                break;
            default:
                sx = paintWidth - actualWidth;
        }

        g.setColor(theme.getBorderColor());
        // The line runs from the top to the last row of the paint area, so it is flat when the
        // height is 1.
        g.drawLine(sx, 0, sx + actualWidth, paintHeight - 1);
    }

    /**
     * Returns width then height.
     */
    public final int[] measure(Theme theme, int availableWidth, int availableHeight) {
        return new int[]{availableWidth, this.lineWeight};
    }
}
