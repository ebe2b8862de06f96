/*
 * Runs the app end to end in one emulator against a local test server. The tests are ordered by
 * name, and each one starts from the state the previous one left: the language, theme, log level,
 * analytics flag and open screen, so a test run alone lacks what it expects. The helpers wrap
 * Emulator's key and tap calls and read the roll menu's private selection by reflection. They also
 * count the server's log lines to see which requests reached it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The user's jobs, one short test each, in one emulator run, in name order as a user goes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * LEFT and RIGHT here are the soft keys, not the arrows.
     */
    static final int UP = Emulator.UP, DOWN = Emulator.DOWN, SELECT = Emulator.SELECT;
    static final int LEFT = Emulator.LEFT_SOFT, RIGHT = Emulator.RIGHT_SOFT;

    @BeforeClass
    public static void start() throws Exception {
        // The server must start first, because its URL fills the Translate-Url and Analytics-Url
        // attributes the app reads.
        String url = Emulator.startServer();
        Emulator.start("Translate-Url: " + url + "/translate\nAnalytics-Url: " + url + "/__utm.gif\n");
    }

    static BaseScreen screen() {
        return Emulator.screen();
    }

    static TranslateScreen translateScreen() {
        return (TranslateScreen) Emulator.screen();
    }

    static void focus(int index) {
        Emulator.focus(index);
    }

    static void choose(int index, int choice) {
        Emulator.choose(index, choice);
    }

    static String translate(String text) {
        return Emulator.translate(text);
    }

    /** Opens the roll menu with its soft key, moves to item and chooses it. */
    static void menu(int item) {
        openMenu(() -> Emulator.key(LEFT));
        // At most five DOWN presses; if item is not reached by then, RIGHT picks whatever is
        // highlighted.
        for (int i = 0; i < 5 && menuSelection() != item; i++) {
            Emulator.key(DOWN);
        }
        Emulator.key(RIGHT);
    }

    /** Opens the roll menu; a press during the closing slide is ignored, as on the phone, so it retries. */
    static void openMenu(Runnable press) {
        // The menu counts as open once the left soft key shows the localized Zatvori label; up to
        // 20 presses, 200 ms apart, retry a press that was lost.
        for (int i = 0; i < 20 && !screen().getLeftLabel().equals(Localizer.get("MenuLeft_Zatvori", "Zatvori")); i++) {
            press.run();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Also waits for the localized Izaberi label on the right key, so callers can press at
        // once.
        Emulator.waitFor(() -> screen().getRightLabel().equals(Localizer.get("MenuRight_Izaberi", "Izaberi")));
    }

    /** The highlighted menu item's index, read off the screen's private menu. */
    static int menuSelection() {
        try {
            java.lang.reflect.Field f = TranslateScreen.class.getDeclaredField("mainMenu");
            f.setAccessible(true);
            java.lang.reflect.Field index = RollMenu.class.getDeclaredField("selectedIndex");
            index.setAccessible(true);
            // Reads RollMenu.selectedIndex through TranslateScreen.mainMenu; if either field is
            // renamed, this fails as an AssertionError.
            return index.getInt(f.get(screen()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int hits(String kind) {
        int n = 0;
        // The reader thread appends to serverLog, so iterating must hold its lock.
        synchronized (Emulator.serverLog) {
            for (String line : Emulator.serverLog) {
                // Lines are counted by prefix, so the kind HIT page=/TranslateScreen matches every
                // event on that page.
                n += line.startsWith(kind) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void job01FirstStartPicksLanguage() {
        BaseScreen picker = screen();
        // On first start the language picker shows, with English checked at index 2 and Serbian at
        // 3.
        assertTrue(picker instanceof LanguagePickerScreen);
        CheckBoxItem english = (CheckBoxItem) picker.getItem(2), serbian = (CheckBoxItem) picker.getItem(3);
        assertTrue(english.isChecked());
        focus(3);
        Emulator.key(SELECT);
        assertTrue(serbian.isChecked());
        // Checking Serbian clears English, but not at once, so the test waits.
        Emulator.waitFor(() -> !english.isChecked());
        Emulator.key(RIGHT);
        assertTrue(screen() instanceof TranslateScreen);
        assertEquals("sr", Localizer.getLanguage());
        assertEquals("Prevedi", screen().getRightLabel());
        assertEquals("sr", new SettingsStore().getTargetLang());
    }

    @Test
    public void job02TranslateWithDetection() {
        // Key 7 sends the output by SMS; before any translation the screen says (in Serbian) that
        // there is no SMS text.
        Emulator.key(Canvas.KEY_NUM7);
        assertTrue(translateScreen().getOutputLabel().getValue().contains("Tekst za SMS poruku ne postoji"));
        choose(0, 0);
        assertEquals(0, translateScreen().getFromLangList().getSelectedIndex());
        choose(1, 5);
        assertEquals(5, translateScreen().getToLangList().getSelectedIndex());
        String out = translate("Dobar dan, moja kuća je velika.");
        assertTrue(out, out.contains("Bon jour, mon maison est grand."));
        assertTrue(out, out.contains("--Prevedeno sa sr jezika--"));
        assertTrue(screen().getTitle().startsWith("Total("));
        assertTrue(AppState.totalKb > 0);
        // Analytics hits arrive in the background, so the test waits until exactly one translate
        // event and one start hit are logged.
        Emulator.waitFor(() -> hits("HIT page=/TranslateScreen event=5(Prevedi") == 1 && hits("HIT page=/TranslateMidlet_started") == 1);
    }

    @Test
    public void job03TranslationErrors() {
        // Empty text gets a non-200 service status back, shown as a translation error with the
        // service's details.
        String out = translate("");
        assertTrue(out, out.contains("Greška u prevodu") && out.contains("invalid text"));
        // Source 1 and target 1 form the pair sr|sq, which the server rejects.
        choose(0, 1);
        choose(1, 1);
        out = translate("dobar dan");
        assertTrue(out, out.contains("invalid translation language pair sr|sq"));
    }

    @Test
    public void job04RollMenu() {
        String input = translateScreen().getInputBox().getText();
        // A tap 6 pixels down at mid-width opens the menu; the input text must survive the menu
        // and the RIGHT press.
        openMenu(() -> Emulator.tap(screen().getScreenWidth() / 2, 6));
        Emulator.key(RIGHT);
        assertEquals(input, translateScreen().getInputBox().getText());
        Emulator.key(LEFT);
        Emulator.waitFor(() -> screen().getRightLabel().equals("Prevedi"));
        String[] screens = {"LogScreen", "LogOptionsScreen", "HelpScreen"};
        for (int i = 0; i < 3; i++) {
            menu(i);
            assertEquals(screens[i], screen().getClass().getName());
            Emulator.key(LEFT);
            assertTrue(screen() instanceof TranslateScreen);
        }
        // Item 3 opens the exit dialog; LEFT declines it and returns to the translate screen.
        menu(3);
        Emulator.waitFor(() -> screen().getRightLabel().equals("Da"));
        Emulator.key(LEFT);
        Emulator.waitFor(() -> screen().getRightLabel().equals("Prevedi"));
    }

    @Test
    public void job05LogScreen() {
        Log.warn("a warning");
        // A held star key opens the log screen.
        Emulator.access().keyRepeated(Canvas.KEY_STAR);
        Emulator.settle();
        BaseScreen log = screen();
        assertTrue(log instanceof LogScreen);
        int n = Log.getEntries().length;
        // Entries are separated by LineDivider items, so n entries make 2n-1 items, and the last
        // item starts selected.
        assertEquals(2 * n - 1, log.getItemCount());
        assertTrue(log.getItem(1) instanceof LineDivider);
        assertEquals(log.getItemCount() - 1, log.getSelectedIndex());
        // On the log screen, 3 opens the log options and 1 returns to translating.
        Emulator.key(Canvas.KEY_NUM3);
        assertTrue(screen() instanceof LogOptionsScreen);
        Emulator.key(LEFT);
        assertSame(log, screen());
        Emulator.key(Canvas.KEY_NUM1);
        assertTrue(screen() instanceof TranslateScreen);
    }

    @Test
    public void job06Settings() {
        menu(1);
        // These two choices and three toggles, saved with RIGHT, end in the night theme, English,
        // WARN level and analytics off, as asserted below.
        choose(0, 2);
        choose(9, 8);
        Emulator.waitFor(() -> UiManager.getTheme() instanceof ThemeNight);
        focus(1);
        Emulator.key(SELECT);
        focus(3);
        Emulator.key(SELECT);
        focus(6);
        Emulator.key(SELECT);
        Emulator.waitFor(() -> !((CheckBoxItem) screen().getItem(7)).isChecked());
        Emulator.key(RIGHT);
        assertTrue(screen() instanceof TranslateScreen);
        assertEquals(LogLevel.WARN, Log.getLevel());
        for (LogEntry e : Log.getEntries()) {
            assertFalse(e.message.contains("a warning"));
        }
        assertFalse(AppState.analytics);
        assertEquals("en", Localizer.getLanguage());
        assertEquals("Translate", screen().getRightLabel());
        // Changing item 0 and leaving with LEFT discards the change, so the level stays WARN.
        menu(1);
        choose(0, 0);
        Emulator.key(LEFT);
        assertEquals(LogLevel.WARN, Log.getLevel());
    }

    @Test
    public void job07ExitDialog() {
        menu(3);
        // While the dialog shows, the theme is DialogState; declining brings back ThemeNight.
        Emulator.waitFor(() -> screen().getRightLabel().equals("Yes") && UiManager.getTheme() instanceof DialogState);
        Emulator.key(LEFT);
        Emulator.waitFor(() -> screen().getRightLabel().equals("Translate") && UiManager.getTheme() instanceof ThemeNight);
        menu(3);
        Emulator.waitFor(() -> screen().getRightLabel().equals("Yes"));
        // Only a press is sent; confirming quits the app, and the emulator then falls back to its
        // launcher.
        Emulator.access().keyPressed(RIGHT);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void job08LaterStartRestoresSettings() throws Exception {
        // Changes the settings in memory first, so the checks below show that restart reloaded
        // English, the night theme and analytics off from storage.
        UiManager.setTheme(new Theme());
        Localizer.setLanguage("sr");
        AppState.analytics = true;
        Emulator.restart();
        assertTrue(screen() instanceof TranslateScreen);
        assertEquals("en", Localizer.getLanguage());
        assertTrue(UiManager.getTheme() instanceof ThemeNight);
        assertFalse(AppState.analytics);
    }

    @Test
    public void job09AnalyticsOff() {
        // With analytics off, two more translations must add no TranslateScreen hits.
        int events = hits("HIT page=/TranslateScreen");
        translate("velika kuća");
        translate("mala kuća");
        assertEquals(events, hits("HIT page=/TranslateScreen"));
    }

    @Test
    public void job10HelpSendsLogBySms() throws Exception {
        // With an empty log, sending it fails with no relevant messages and writes nothing to the
        // SMS log.
        Log.reset();
        String before = Emulator.smsLog();
        menu(2);
        focus(2);
        Emulator.key(SELECT);
        Emulator.waitFor(() -> AppState.lastError.length() > 0);
        Emulator.key(LEFT);
        assertTrue(translateScreen().getOutputLabel().getValue().contains("no relevant log messages"));
        assertEquals(before, Emulator.smsLog());
        // After the level goes to DEBUG an error is logged; the SMS must carry it but no debug
        // lines.
        Log.setLevel(LogLevel.DEBUG);
        Log.error("broken thing");
        menu(2);
        BaseScreen help = screen();
        assertTrue(help instanceof HelpScreen);
        assertTrue(((HtmlLayout) help.getItem(0)).getContentHeight() > 0);
        focus(2);
        Emulator.key(SELECT);
        Emulator.waitFor(() -> AppState.lastError.length() > 0);
        assertTrue(Emulator.smsLog().contains("[Error] broken thing"));
        assertFalse(Emulator.smsLog().contains("[Debug]"));
        Emulator.key(LEFT);
        assertTrue(translateScreen().getOutputLabel().getValue().contains("successfully sent to the author"));
        // After a successful send is dismissed, lastError is empty.
        assertEquals("", AppState.lastError);
    }

    @Test
    public void job11SmsOfTheTranslation() throws Exception {
        String out = translate("kuća");
        // Key 7 sends the last translation as an SMS, and the SMS log must hold exactly that text.
        Emulator.key(Canvas.KEY_NUM7);
        Emulator.waitFor(() -> translateScreen().getOutputLabel().getValue().contains("Message successfully sent to +381600000000"));
        assertTrue(Emulator.smsLog(), Emulator.smsLog().contains("SMS to sms://+381600000000: " + translateScreen().getTranslatedText()));
    }

    @Test
    public void job12ThemesAndLanguageKeys() {
        java.util.Set<String> names = new java.util.HashSet<>();
        java.util.Set<Integer> looks = new java.util.HashSet<>();
        // Nine presses of 8 must give nine themes with distinct names and distinct painted pixels.
        for (int i = 0; i < 9; i++) {
            Emulator.key(Canvas.KEY_NUM8);
            names.add(UiManager.getTheme().toString());
            looks.add(java.util.Arrays.hashCode(Emulator.paint()));
        }
        assertEquals(9, names.size());
        assertEquals(9, looks.size());
        // Key 9 toggles the interface language between Serbian and English.
        Emulator.key(Canvas.KEY_NUM9);
        assertEquals("sr", Localizer.getLanguage());
        assertEquals("Prevedi", screen().getRightLabel());
        Emulator.key(Canvas.KEY_NUM9);
        assertEquals("Translate", screen().getRightLabel());
    }

    @Test
    public void job13StoppedServer() {
        // With the server stopped, the request fails and the output names the exception.
        Emulator.stopServer();
        String out = translate("dobar dan");
        assertTrue("[" + out + "]" + translateScreen().getTranslatedText(), out.contains("Translation error") && out.contains("Exception"));
    }
}
