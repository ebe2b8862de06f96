/*
 * Settings screen for log level, log clearing, analytics, interface language and colour theme. The
 * constructor builds the items, preselects them from the current log level, language and theme,
 * then starts a background thread running run. That thread polls every 100 ms until finished is
 * set. It keeps the two language boxes exclusive and applies a newly picked theme at once as a
 * preview. The right soft key applies the choices and saves settings when needed. The left key
 * discards them and restores the opening theme. Both keys stop the thread and return to navigator.
 */
import javax.microedition.lcdui.Graphics;

public final class LogOptionsScreen extends BaseScreen implements Runnable
{
    /**
     * Screen shown again when either soft key closes this one.
     */
    private final Canvas navigator;

    private final RadioButton logLevelList;
    private final CheckBoxItem clearLogOption;
    private final CheckBoxItem analyticsOption;
    private final CheckBoxItem englishOption;
    private final CheckBoxItem serbianOption;
    private RadioButton themeList;
    /**
     * Set by both soft keys and read by the polling loop in run; volatile so that thread sees the
     * change and exits.
     */
    private volatile boolean finished = false;
    /**
     * Order matters: the constructor matches the current theme against these names by position,
     * and run maps each index to a theme class in the same order, so a reorder must change both.
     */
    private String themeNames[] = new String[]{"ShineBlueTheme", "BlueTheme", "ShineGreenTheme", "GreenTheme",
            "ShineRedTheme","RedTheme", "SilverTheme", "ShineHotPink", "ConsoleTheme"};
    /**
     * Language at open; onRightKey compares against it to decide whether to save.
     */
    private String currentLanguage = "";
    private Theme currentTheme = UiManager.getTheme();
    /** The theme that was active when the screen opened; the cancel key puts it back. */
    private final Theme openingTheme = currentTheme;
    /**
     * run sets themeChanged whenever it applies a theme, and onRightKey sets settingsChanged when
     * analytics flips; either one forces a save on OK.
     */
    private boolean themeChanged = false;
    private boolean settingsChanged = false;

    public LogOptionsScreen(final Canvas navigator)
    {
        Localizer.enterScreen("LogOptionsScreen");
        currentLanguage = Localizer.getLanguage();
        this.navigator = navigator;
        setTitle(Localizer.get("Title", "Pode" + (char) 0x161 + "avanja"));

        setSoftKeys(Localizer.get("MenuLeft", "Otka" + (char) 0x17e + "i"),
                    Localizer.get("MenuRight", "Ok"));

        logLevelList = new RadioButton();
        logLevelList.setCaption(Localizer.get("logLevel", "Nivo"));
        logLevelList.appendChoice(LogLevel.DEBUG.toString());
        logLevelList.appendChoice(LogLevel.INFO.toString());
        logLevelList.appendChoice(LogLevel.WARN.toString());
        logLevelList.appendChoice(LogLevel.ERROR.toString());
        logLevelList.appendChoice(LogLevel.FATAL.toString());

        addItem(logLevelList);

        clearLogOption = new CheckBoxItem();
        clearLogOption.setLabel(Localizer.get("clear", "Obri" + (char) 0x161 + "i dnevnik"));
        addItem(clearLogOption);

        final Caption ad = new Caption(Localizer.get("lbl", "Analitika se koristi da bi se pratilo pona" + (char) 0x161
                + "anje programa pri radu i lakse pronalazenje gre" + (char) 0x161 + "aka ali povecava broj utro" + (char) 0x161 + "enih kilobajta. Iako se radi o maloj kolicini podataka moze biti iskljucena ako zelite"));
        ad.setAlignment(Graphics.HCENTER);
        addItem(ad);

        analyticsOption = new CheckBoxItem();
        // The box means toggle: it reads Disable while analytics is on and Enable while off, and
        // onRightKey flips the flag only when it is checked.
        analyticsOption.setLabel((AppState.analytics == true) ? Localizer.get("Disable_GA", "Isklju" + (char) 0x107 + "i Analitiku")
            : Localizer.get("Enable_GA", "Uklju" + (char) 0x107 + "i Analitiku"));

        addItem(analyticsOption);

        final LineDivider ld = new LineDivider();
        addItem(ld);

        final Caption langHead = new Caption(Localizer.get("lbl_lang", "Promena jezika"));
        langHead.setAlignment(Graphics.HCENTER);
        addItem(langHead);

        englishOption = new CheckBoxItem();
        englishOption.setLabel(Localizer.get("lang_en", "Engleski"));
        englishOption.setChecked(Localizer.getLanguage().equalsIgnoreCase("en"));
        addItem(englishOption);

        serbianOption = new CheckBoxItem();
        serbianOption.setLabel(Localizer.get("lang_sr", "Srpski"));
        serbianOption.setChecked(Localizer.getLanguage().equalsIgnoreCase("sr"));
        addItem(serbianOption);

        // The same divider instance is added a second time here.
        addItem(ld);
        themeList = new RadioButton();
        themeList.setCaption(Localizer.get("theme_sel", "Promena izgleda"));
        for(int i=0;i<themeNames.length;i++)
        {
            themeList.appendChoice(themeNames[i]);
        }
        // Matched case-insensitively on the theme's toString; a name not in the list falls back to
        // index 0.
        if(!currentTheme.toString().equalsIgnoreCase("ShineBlueTheme"))
        {
            if(currentTheme.toString().equalsIgnoreCase("BlueTheme"))
                themeList.setSelectedIndex(1);
            else if(currentTheme.toString().equalsIgnoreCase("ShineGreenTheme"))
                themeList.setSelectedIndex(2);
            else if(currentTheme.toString().equalsIgnoreCase("GreenTheme"))
                themeList.setSelectedIndex(3);
            else if(currentTheme.toString().equalsIgnoreCase("ShineRedTheme"))
                themeList.setSelectedIndex(4);
            else if(currentTheme.toString().equalsIgnoreCase("RedTheme"))
                themeList.setSelectedIndex(5);
            else if(currentTheme.toString().equalsIgnoreCase("SilverTheme"))
                themeList.setSelectedIndex(6);
            else if(currentTheme.toString().equalsIgnoreCase("ShineHotPink"))
                themeList.setSelectedIndex(7);
            else if(currentTheme.toString().equalsIgnoreCase("ConsoleTheme"))
                themeList.setSelectedIndex(8);
            else
                themeList.setSelectedIndex(0);
        }
        else
        {
            themeList.setSelectedIndex(0);
        }
        addItem(themeList);
        final LogLevel l = Log.getLevel();
        // Stays -1 when the level is none of the five, and is passed to setSelectedIndex as is.
        int s = -1;

        if (l == LogLevel.DEBUG)
        {
            s = 0;
        }
        else if (l == LogLevel.INFO)
        {
            s = 1;
        }
        else if (l == LogLevel.WARN)
        {
            s = 2;
        }
        else if (l == LogLevel.ERROR)
        {
            s = 3;
        }
        else if (l == LogLevel.FATAL)
        {
            s = 4;
        }
        logLevelList.setSelectedIndex(s);
        // Polling runs until a soft key sets finished.
        new Thread(this).start();
    }

    public final void onShow()
    {
        // Unchecked on every show, so a clear request from an earlier visit is never carried over.
        clearLogOption.setChecked(false);
        super.onShow();
    }

    protected final void onLeftKey()
    {
        finished = true;
        // run may already have applied a preview theme, so the opening one is put back; log level,
        // clearing, analytics and language choices are dropped.
        UiManager.setTheme(openingTheme);
        navigator.show();
    }

    protected final void onRightKey()
    {
        LogLevel l = Log.getLevel();
        final int s = logLevelList.getSelectedIndex();

        // Indices 0 to 4 follow the append order DEBUG to FATAL; any other index, including -1,
        // keeps the current level.
        if (s == 0)
        {
            l = LogLevel.DEBUG;
        }
        else if (s == 1)
        {
            l = LogLevel.INFO;
        }
        else if (s == 2)
        {
            l = LogLevel.WARN;
        }
        else if (s == 3)
        {
            l = LogLevel.ERROR;
        }
        else if (s == 4)
        {
            l = LogLevel.FATAL;
        }

        Log.setLevel(l);

        if (clearLogOption.isChecked())
        {
            Log.reset();
        }

        if (analyticsOption.isChecked())
        {
            // Checked means flip, e.g. analytics on and box checked turns it off.
            AppState.analytics = !AppState.analytics;
            settingsChanged = true;
        }

        if(englishOption.isChecked())
        {
            Localizer.setLanguage("en");
        }

        // Applied after English, so if both boxes are checked Serbian wins.
        if(serbianOption.isChecked())
        {
            Localizer.setLanguage("sr");
        }
        
         // Log level and log clearing are not part of this condition, so changing only those does
         // not save here.
         if (!currentLanguage.equalsIgnoreCase(Localizer.getLanguage())|| themeChanged||settingsChanged)
            {
                // Lets persist the settings
                final SettingsStore ss = new SettingsStore();
                ss.save();
            }
        // Stops the polling thread before leaving.
        finished = true;
        navigator.show();
    }

    public final void run()
    {
        while(!finished)
        {
            // Exclusion follows focus: only the focused, checked language box clears the other
            // one.
            if(getSelectedIndex()==indexOf(englishOption)&&englishOption.isChecked())
            {
                serbianOption.setChecked(false);
                refresh();
            }
            if(getSelectedIndex()==indexOf(serbianOption)&&serbianOption.isChecked())
            {
                englishOption.setChecked(false);
                refresh();
            }
            // The list raises checked when a choice is made; clearing it first applies each choice
            // once.
            if(themeList.checked)
            {
                themeList.checked = false;
                // Cases follow themeNames order; the theme takes effect at once and themeChanged
                // makes OK save it.
                switch(themeList.getSelectedIndex())
                {
                    case 0:
                        currentTheme = new Scroller();
                        break;
                    case 1:
                        currentTheme = new Theme();
                        break;
                    case 2:
                        currentTheme = new ShineGreenTheme();
                        break;
                    case 3:
                        currentTheme = new ThemeGreen();
                        break;
                    case 4:
                        currentTheme = new ShineRedTheme();
                        break;
                    case 5:
                        currentTheme = new ThemeYellow();
                        break;
                    case 6:
                        currentTheme = new ThemeMono();
                        break;
                    case 7:
                        currentTheme = new ShineHotPinkTheme();
                        break;
                    case 8:
                        currentTheme = new ThemeNight();
                        break;
                    default:
                        currentTheme = new Theme();
                        break;
                }
                UiManager.setTheme(currentTheme);
                themeChanged = true;
                refresh();
            }
            try
            {
                // Poll interval of 100 ms between checks.
                Thread.sleep(100);
            }
            catch(Exception e)
            {
                Log.debug("LogOptionsScreen-Thread.sleep(" + this + ") " + e);
            }
        }
    }
}
