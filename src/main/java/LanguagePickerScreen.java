/*
 * Builds a first-run screen with a caption, English and Serbian check boxes and an HTML hint. It
 * also starts a thread that polls every 100 ms to keep the two boxes mutually exclusive. Pressing
 * the right soft key applies the checked language, saves settings, stops the polling and shows a
 * TranslateScreen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Language Picker screen for first time users. Presents options for language
 * change.
 */
public final class LanguagePickerScreen extends BaseScreen implements Runnable {
    private final CheckBoxItem englishOption;
    private final CheckBoxItem serbianOption;
    private boolean finished = false;

    public LanguagePickerScreen() {
        super();
        Localizer.enterScreen("FirstScreen");
        this.setTitle(Localizer.get("Title", "Lang selector"));
        this.setSoftKeys(null, Localizer.get("MenuRight", "Ok"));

        final Caption cap = new Caption(Localizer.get("lbl_lang", "Change language"));
        cap.setAlignment(Graphics.HCENTER);
        this.addItem(cap);

        final LineDivider divider = new LineDivider();
        this.addItem(divider);

        this.englishOption = new CheckBoxItem();
        this.englishOption.setLabel(Localizer.get("lang_en", "English"));
        this.englishOption.setChecked(Localizer.getLanguage().equalsIgnoreCase("en"));
        this.addItem(this.englishOption);

        this.serbianOption = new CheckBoxItem();
        this.serbianOption.setLabel(Localizer.get("lang_sr", "Serbian"));
        this.serbianOption.setChecked(Localizer.getLanguage().equalsIgnoreCase("sr"));
        this.addItem(this.serbianOption);

        // When the current language is neither en nor sr, neither box was checked above, so
        // English becomes the default.
        if ((!Localizer.getLanguage().equalsIgnoreCase("en")) && (!Localizer.getLanguage().equalsIgnoreCase("sr"))) {
            this.englishOption.setChecked(true);
        }
        // The same divider instance is added a second time to close the option block.
        this.addItem(divider);

        final HtmlLayout hint = new HtmlLayout();
        hint.setText(Localizer.get("lbl_lang2", "<center>Language selection can be done later on the following method: <br> <b>Menu > Settings > Change language</b></center>"));
        hint.setAlignment(Graphics.HCENTER);
        this.addItem(hint);

        // The polling thread runs until onRightKey sets finished.
        new Thread(this).start();
    }

    protected final void onRightKey() {
        // The boxes are tested in turn, so if both are checked Serbian wins because it is applied
        // last.
        if (this.englishOption.isChecked()) {
            Localizer.setLanguage("en");
        }
        if (this.serbianOption.isChecked()) {
            Localizer.setLanguage("sr");
        }
        final SettingsStore ss = new SettingsStore();
        ss.save();

        if (Log.isDebugEnabled()) {
            Log.debug(new StringBuffer().append("Floggy-Version( ").append(PropertyStore.getInstance().getVersion()).append(" )").toString());
        }
        // Ends the polling loop in run after its current sleep.
        this.finished = true;

        final TranslateScreen ts = new TranslateScreen();
        ts.show();
    }

    public final void run() {
        // keeps the two language options mutually exclusive
        while (!this.finished) {
            // Only the box that currently has focus may clear the other one, so the box the user
            // just checked is the one that stays checked.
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
                Thread.sleep(100);
            } catch (Exception e) {
                /* ignore */
            }
        }
    }
}
