import java.util.Enumeration;

/**
 * A screen for choosing between elements.
 */
public final class ChoiceList extends BaseScreen {
    private Canvas listener;

    /**
     * Creates a new, empty choice list.
     */
    public ChoiceList() {
        super();
        setLayoutMode(0);
        setSoftKeys(null, "OK");
    }

    /**
     * Creates a new choice list.
     *
     * @param title    the title of the choice list
     * @param listener the menu's controller
     */
    public ChoiceList(final String title, final Canvas listener) {
        this();
        this.listener = listener;
        setTitle(title);
        // The Cancel soft key is offered only when there is a listener for onLeftKey to notify.
        setSoftKeys((listener == null) ? null : "Cancel", "OK");
    }

    /**
     * Adds a new menu item to the menu.
     *
     * @param cmd the command for the new menu item
     */
    public final void addCommand(final Actionable cmd) {
        final BaseItem item = new CommandItem(cmd);
        addItem(item);
    }

    protected final void onLeftKey() {
        if (this.listener != null) {
            this.listener.show();
        }
        super.onLeftKey();
    }

    protected final void onRightKey() {
        final int selectedIndex = getSelectedIndex();
        final BaseItem item = getItem(selectedIndex);

        if (item instanceof CommandItem) {
            final CommandItem commandItem = (CommandItem) item;

            // The item is reselected before executing so that the selection matches the command
            // being run.
            setSelectedIndex(selectedIndex);
            commandItem.execute();
        } else if (item instanceof BaseItem) {
            setSelectedIndex(selectedIndex);
        }

        super.onRightKey();
    }

    protected final void handleKey(final int key) {
        boolean wrapFirst = false, wrapLast = false;

        // The wrap is decided before super.handleKey moves the selection, while the original index
        // is still known.
        if (key == -6) {
            if (getSelectedIndex() == getItemCount() - 1) {
                wrapFirst = true;
            }
        } else if (key == -1) {
            if ((getSelectedIndex() == 0) && (getItemCount() > 1)) {
                wrapLast = true;
            }
        }
        super.handleKey(key);

        // Applied after the base class, so it overrides whatever selection that call left.
        if (wrapFirst) {
            setSelectedIndex(0);
        } else if (wrapLast) {
            setSelectedIndex(getItemCount() - 1);
        }
    }

    public final void handlePointerPressed(final int x, final int y) {
        if (!isBusy()) {
            final Enumeration e = items();

            while (e.hasMoreElements()) {
                final BaseItem item = (BaseItem) e.nextElement();

                // The bounds are strict, so a press exactly on an item's top or bottom edge
                // focuses nothing. When items overlap, the last match wins.
                if ((y > item.getY()) && (y < item.getY() + item.getContentHeight())) {
                    setSelectedIndex(indexOf(item));
                }
            }
        }
        super.handlePointerPressed(x, y);
    }
}
