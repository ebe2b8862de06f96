/**
 * Menu action that selects one option of a RadioButton, then repaints the canvas and marks the
 * button as checked.
 */
final class ScreenAction implements Actionable {
    private final String label;
    private final int index;
    private final RadioButton owner;

    public ScreenAction(RadioButton widget, String label, int index) {
        this.owner = widget;
        this.label = label;
        this.index = index;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * The owner's canvas is shown again (closing the list) and refreshed so the new selection is
     * drawn.
     */
    public final void select() {
        this.owner.setSelectedIndex(this.index);
        final Canvas canvas = this.owner.getCanvas();
        canvas.show();
        canvas.refresh();
        this.owner.checked = true;
    }
}
