/**
 * Menu entry tied to one choice of a radio button: selecting it sets that choice index on the
 * button, then shows and repaints the button's canvas.
 */
final class SelectionItem implements Actionable
{
    private final RadioButton menu;
    private final String label;
    private final int index;

    public SelectionItem(final RadioButton menu, final String label,
                         final int index)
    {
        this.menu = menu;
        this.label = label;
        this.index = index;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void select()
    {
        menu.setSelectedIndex(index);

        final Canvas c = menu.getCanvas();
        c.show();
        c.refresh();
    }
}
