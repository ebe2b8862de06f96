import javax.microedition.lcdui.Graphics;

/**
 * Language Picker screen for first time users. Presents options for language
 * change.
 */
public final class LanguagePickerScreen extends BaseScreen implements Runnable {
    private final CheckBox englishOption;
    private final CheckBox serbianOption;
    private boolean finished = false;

    public LanguagePickerScreen() {
        super();
        Localizer.loadSection("FirstScreen");
        this.setTitle(Localizer.getString("Title", "Lang selector"));
        this.setSoftKeys(null, Localizer.getString("MenuRight", "Ok"));

        final Caption cap = new Caption(Localizer.getString("lbl_lang", "Change language"));
        cap.setAlignment(Graphics.HCENTER);
        this.append(cap);

        final LineDivider divider = new LineDivider();
        this.append(divider);

        this.englishOption = new CheckBox();
        this.englishOption.setText(Localizer.getString("lang_en", "English"));
        this.englishOption.setChecked(Localizer.getLanguage().equalsIgnoreCase("en"));
        this.append(this.englishOption);

        this.serbianOption = new CheckBox();
        this.serbianOption.setText(Localizer.getString("lang_sr", "Serbian"));
        this.serbianOption.setChecked(Localizer.getLanguage().equalsIgnoreCase("sr"));
        this.append(this.serbianOption);

        // Any other current language falls back to English being checked.
        if ((!Localizer.getLanguage().equalsIgnoreCase("en")) && (!Localizer.getLanguage().equalsIgnoreCase("sr"))) {
            this.englishOption.setChecked(true);
        }
        this.append(divider);

        final HtmlLayout empty = new HtmlLayout();
        empty.setText(Localizer.getString("lbl_lang2", "<center>Language selection can be done later on the following method: <br> <b>Menu > Settings > Change language</b></center>"));
        empty.setAlignment(Graphics.HCENTER);
        this.append(empty);

        // The polling thread runs until onSelect sets finished.
        new Thread(this).start();
    }

    protected final void onSelect() {
        // If both boxes were checked, the Serbian check comes second and wins.
        if (this.englishOption.isChecked()) {
            Localizer.setLanguage("en");
        }
        if (this.serbianOption.isChecked()) {
            Localizer.setLanguage("sr");
        }
        final SettingsStore ss = new SettingsStore();
        // The chosen language is saved before the next screen is shown.
        ss.save();

        if (Log.isTraceEnabled()) {
            Log.logTrace(new StringBuffer().append("Floggy-Version( ").append(AppInfo.getVersion()).append(" )").toString());
        }
        // This ends the polling loop in run.
        this.finished = true;

        final TranslateScreen ts = new TranslateScreen();
        ts.show();
    }

    public final void run() {
        // keeps the two language options mutually exclusive
        while (!this.finished) {
            // Only the option holding the selection clears the other one, so the option the user
            // last touched wins.
            if (getItem(getSelectedIndex()) == getItem(indexOf(this.englishOption))) {
                if (this.englishOption.isChecked()) {
                    this.serbianOption.setChecked(false);
                    refresh();
                }
            }
            if (getItem(getSelectedIndex()) == getItem(indexOf(this.serbianOption))) {
                if (this.serbianOption.isChecked()) {
                    this.englishOption.setChecked(false);
                    refresh();
                }
            }
            try {
                // The check boxes are polled every 100 ms.
                Thread.sleep(100);
            } catch (Exception e) {
                /* ignore */
            }
        }
    }
}
