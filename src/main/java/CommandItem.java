/*
 * Wraps an Actionable as a focusable row whose select runs on key -8 or on a pointer press.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One row of a ChoiceList: shows the label of its action and runs it on FIRE or a tap.
 */
public final class CommandItem extends BaseItem {
    private final Actionable action;

    public CommandItem(Actionable action) {
        this.action = action;
    }

    public void execute() {
        action.select();
    }

    protected void paint(Graphics g, Theme theme, int w, int h, boolean selected) {
        // Selection inverts the row: a shadow-colour fill with the label in the background colour.
        if (selected) {
            g.setColor(theme.getShadowColor());
            g.fillRect(0, 0, w, h);
            g.setColor(theme.getBackgroundColor());
        }
        g.drawString(action.getLabel(), 3, 3, Graphics.LEFT | Graphics.TOP);
    }

    public int[] measure(Theme theme, int w, int h) {
        // Font height plus 6 leaves 3 px above and below the label drawn at 3,3.
        return new int[]{w, theme.getFont().getHeight() + 6};
    }

    public boolean isFocusable() {
        return true;
    }

    public void handleKey(int keyCode) {
        if (keyCode == -8) {
            execute();
        }
    }

    public void handlePointerPressed(int x, int y) {
        execute();
    }
}
