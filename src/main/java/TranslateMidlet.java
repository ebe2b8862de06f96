/*
 * MIDlet lifecycle: startApp sets up the UI manager, debug logging and the stored theme, then
 * chooses the first screen from the stored target language; exit goes through destroyApp.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** Application entry point; shows the language picker on first run, else the translate screen. */
public class TranslateMidlet extends MIDlet {
    private static TranslateMidlet instance;

    public TranslateMidlet() {
        // exit depends on this static field, so it works only after construction.
        instance = this;
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        UiManager.setMidlet(this);
        Log.setLevel(LogLevel.DEBUG);

        SettingsStore store = new SettingsStore();
        Theme theme = store.getTheme();
        UiManager.setTheme(theme);

        // The analytics flag is set when the settings store reports that it is empty.
        AppState.analytics = store.isEmpty();

        String targetLang = store.getTargetLang();
        if (targetLang.equalsIgnoreCase("")) {
            LanguagePickerScreen picker = new LanguagePickerScreen();
            picker.show();
        } else {
            // The interface language is set to the stored target language before the translate
            // screen is built.
            Localizer.setLanguage(store.getTargetLang());

            TranslateScreen screen = new TranslateScreen();
            screen.show();
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }

    public static void exit() {
        try {
            instance.destroyApp(true);
        } catch (MIDletStateChangeException ignored) {
        }
    }
}
