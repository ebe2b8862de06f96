/**
 * Shows the log as a list that onShow rebuilds from the log entries each time the screen appears,
 * with one shared divider between neighbouring entries. Entry i therefore sits at item index 2i,
 * so on the first show the last of n entries is selected at (n - 1) << 1. For 3 entries the items
 * are entry, divider, entry, divider, entry, and the last is at 4. Keys 1 and 3 act like the left
 * and right soft keys. Right opens the options screen with this screen as its navigator, so
 * returning re-runs onShow. When enterScreen returns true, onShow also refreshes the localized
 * title and soft keys.
 */
public final class LogScreen extends BaseScreen
{
    private final Canvas navigator;
    private boolean firstShow = true;

    public LogScreen(final Canvas navigator)
    {
        Localizer.enterScreen("LogScreen");

        setTitle(Localizer.get("Title", "Dnevnik"));
        this.navigator = navigator;
        setSoftKeys(Localizer.get("MenuLeft", "Nazad"),
                    Localizer.get("MenuRight",
                                  "Pode" + (char) 0x161 + "avanje"));
    }

    protected final void handleKey(final int p_keyCode)
    {
        switch (p_keyCode)
        {
            case KEY_NUM1:
            {
                onLeftKey();
                break;
            }

            case KEY_NUM3:
            {
                onRightKey();
                break;
            }

            default:
            {
                super.handleKey(p_keyCode);
            }
        }
    }

    public final void onShow()
    {
        if (Localizer.enterScreen("LogScreen"))
        {
            setTitle(Localizer.get("Title", "Dnevnik"));
            setSoftKeys(Localizer.get("MenuLeft", "Nazad"),
                        Localizer.get("MenuRight",
                                      "Pode" + (char) 0x161 +
                                      "avanje"));
        }

        deleteAll();

        final LineDivider d = new LineDivider();
        LogItem item = null;

        final LogEntry[] entries = Log.getEntries();

        for (int i = 0; i < entries.length; i++)
        {
            if (i != 0)
            {
                addItem(d);
            }

            item = new LogItem(entries[i]);
            addItem(item);
        }

        if (firstShow)
        {
            if (item != null)
            {
                setSelectedIndex((entries.length - 1) << 1);
            }

            firstShow = false;
        }
    }

    protected final void onLeftKey()
    {
        if (navigator != null)
        {
            navigator.show();
        }
    }

    protected final void onRightKey()
    {
        final LogOptionsScreen optsScr = new LogOptionsScreen(this);
        optsScr.show();
    }
}
