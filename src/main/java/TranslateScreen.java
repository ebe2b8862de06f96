/*
 * Builds and drives the translation screen: two language radio lists, an input box, a bitmap-font
 * output label, a caption and a roll-down menu, plus an exit dialog made on demand. Soft-key
 * presses are dispatched by comparing the current label text with localized strings, so the labels
 * double as screen state; for example, Prevedi turns into Stop once a TranslationThread is
 * started. The pointer handlers and handleKey drop input while the exit dialog is open and hand it
 * to the menu while that is open. Otherwise they handle it here or in BaseScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TranslateScreen extends BaseScreen {

	// attributes
	private BitmapFont bFont = null;
	private ChoiceLabel inputBox = null;
	private RadioButton fromLangList;
	private RadioButton toLangList;
	private LabeledTextItem outputLabel = null;

	private Caption authorLabel;
	private Dialog exitDialog;
	private RollMenu mainMenu;

	private String translatedText = "";

	/**
	 * Cleared when a translation starts and set when it is stopped from the Stop soft key.
	 */
	boolean stopped = false;

	/**
	 * True until sendStats first runs, which then tracks the start page view.
	 */
	boolean firstRun = true;

	private String smsStatus = "";
	private String inputText = "";
	private String outputText = "";
	
	/**
	 * Display names for both lists; index 0 is the auto-detect entry that only the source list
	 * offers.
	 */
	private String[] languageNames = {"AUTO_DETECT","SERBIAN","ALBANIAN", "BULGARIAN", "CZECH",
                                      "ENGLISH","FRENCH", "GERMAN", "GREEK", "HUNGARIAN", 
                                      "ITALIAN","MACEDONIAN","NORWEGIAN", "ROMANIAN", "RUSSIAN",
                                      "SLOVENIAN", "SPANISH", "SWEDISH", "TURKISH"};

	/**
	 * Runs parallel to languageNames, so a source-list index picks its code directly; index 0 maps
	 * to the empty code.
	 */
	String languageCodes []   = { "", "sr", "sq", "bg", "cs", "en", "fr",
			"de", "el", "hu", "it", "mk", "no", "ro", "ru", "sl", "es", "sv",
			"tr" };
	/**
	 * languageCodes without its first entry, which matches the target list because that list skips
	 * AUTO_DETECT: target index 4 is ENGLISH and supportedCodes[4] is en.
	 */
	String supportedCodes []  = { "sr", "sq", "bg", "cs", "en", "fr",
			"de", "el", "hu", "it", "mk", "no", "ro", "ru", "sl", "es", "sv",
			"tr" };
    /**
     * Position in the nine-theme cycle of key 8; starting at 1 makes the first press pick
     * ThemeGreen.
     */
    private int themeStep = 1;
	private Theme currentTheme = UiManager.getTheme();
	/**
	 * Drag counter for handlePointerDragged, cycling from 0 to 2.
	 */
	private int dragCounter = 0;
    /**
     * Output label highlight: black under ThemeNight and a pale yellow otherwise.
     */
    private int hColor = 0xFFFFCE;


	public TranslateScreen() {

		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// The bitmap font is chosen by default font height in bands: below 15, 15–17, 18–19,
		// 20–22, and 23 or more. Every band except 15–17 is derived in bold.
		if (Font.getDefaultFont().getHeight() < 15){
			bFont = new BitmapFont("/res/fonts/DejaVu_Sans_reg9.fnt");
			bFont = bFont.deriveFont(Font.STYLE_BOLD);
		}
		else if (Font.getDefaultFont().getHeight() >= 15 && Font.getDefaultFont().getHeight() < 18 ){
			bFont = new BitmapFont("/res/fonts/Fixedsys_Excelsior_reg12.fnt");		
		}
		else if (Font.getDefaultFont().getHeight() >= 18 && Font.getDefaultFont().getHeight() < 20){
			bFont = new BitmapFont("/res/fonts/Verdana_reg12.fnt");	
			bFont = bFont.deriveFont(Font.STYLE_BOLD);
		}
		else if (Font.getDefaultFont().getHeight() >= 20 && Font.getDefaultFont().getHeight() < 23){
			bFont = new BitmapFont("/res/fonts/Fixedsys_Excelsior_reg16.fnt");	
			bFont = bFont.deriveFont(Font.STYLE_BOLD);
		}
		else
        {
			bFont = new BitmapFont("/res/fonts/Fixedsys_Excelsior_reg18.fnt");
			bFont = bFont.deriveFont(Font.STYLE_BOLD);
        }
		if (Log.isDebugEnabled()) {
			Log.debug("BitmapFont size("
						+ bFont.getHeight() + ")," + "systemFont size("
						+ Font.getDefaultFont().getHeight() + ")");
		}
		// Widgets are built only after bFont is chosen, because the output label is created with
		// it.
		rebuildScreen();
	}


	
	/**
	 * Recreates every widget from scratch. It runs at construction, on a language switch and
	 * whenever Localizer.enterScreen returns true in onShow.
	 */
	private void rebuildScreen() {
		
		// Text and selections are read from the old widgets before deleteAll, so they survive the
		// rebuild; on the first build the defaults are SERBIAN to ENGLISH.
		if (inputBox != null)
			inputText = inputBox.getText();

		if (outputLabel != null)
			outputText = outputLabel.getValue();
		
		int fromLangIndx = 1;
		int toLangIndx = 4;

		if (fromLangList != null) {
			fromLangIndx = fromLangList.getSelectedIndex();
		}
		if (toLangList != null) {
			toLangIndx = toLangList.getSelectedIndex();
		}

		deleteAll();

		// widgets
		inputBox = null;
		outputLabel = null;
		fromLangList = null;
		toLangList = null;
		authorLabel = null;
		mainMenu = null;

		int index = 0;

		Localizer.enterScreen("TranslateScreen");

		setTitle(Localizer.get("Title", "Uni-Prevodilac"));
		String lLabel = Localizer.get("MenuLeft", "Meni");
		String rLabel = Localizer.get("MenuRight", "Prevedi");
		setSoftKeys(lLabel, rLabel);

		fromLangList = new RadioButton();
		fromLangList.setCaption(Localizer.get("from_lang", "Sa"));
		for (index = 0; index < languageNames.length; index++)
			fromLangList.appendChoice(languageNames[index]);
		fromLangList.setSelectedIndex(fromLangIndx);
		addItem(fromLangList);

		toLangList = new RadioButton();
		toLangList.setCaption(Localizer.get("to_lang", "Na"));
		// Starts at 1 to leave out AUTO_DETECT, so each target index is one less than the matching
		// languageNames index.
		for (index = 1; index < languageNames.length; index++)
		{

			if (languageNames[index].equalsIgnoreCase("CROATIAN"))
				toLangList.appendChoice("SERBIAN");
			else
				toLangList.appendChoice(languageNames[index]);
		}
		toLangList.setSelectedIndex(toLangIndx);
		addItem(toLangList);

		inputBox = new ChoiceLabel();
		inputBox.setLabel(Localizer.get("textBox", "Tekst za prevod"));
		inputBox.normalizeFlags();
		inputBox.setText(inputText);
		addItem(inputBox);

		if (UiManager.getTheme() instanceof ThemeNight)
			hColor = 0x000000;
		else
			hColor = 0xFFFFCE;

		outputLabel = new LabeledTextItem(bFont, Localizer.get("Tr", "Prevod: "),
				outputText, 0);
		outputLabel.setHighlightColor(hColor);
		outputLabel.setCursor( UiManager.getTheme().getShadowColor() );
		outputLabel.setCompact();
		outputLabel.setAlignment(Graphics.HCENTER);
		addItem(outputLabel);

		authorLabel = new Caption(Localizer.get("Autor", "Autor programa je Jovanović Milan"));
		authorLabel.setAlignment(Graphics.HCENTER);
		addItem(authorLabel);

		// The menu is built at the current screen size; sizeChanged2 and onShow resize it
		// later.
		mainMenu = new RollMenu(getScreenWidth(), getScreenHeight());

		mainMenu.setBottomAligned(true);
		mainMenu.setAlpha(100);
		mainMenu.addItem(Localizer.get("menu_roll_0", "Prikaži Log Ekran"));
		mainMenu.addItem(Localizer.get("menu_roll_1", "Podešavanje"));
		mainMenu.addItem(Localizer.get("menu_roll_2", "Pomoć"));
		mainMenu.addItem(Localizer.get("menu_roll_3", "Izlaz"));
		mainMenu.adjustWidth();

		if (UiManager.getTheme() instanceof ThemeNight ) {
			mainMenu.setWhiteText(1);
		}
	}


	protected final void handlePointerPressed(int x, int y) {
		if (exitDialog != null && exitDialog.isOpen())
			return;
		// With the menu open, a press is passed on as a move. With it closed, a press on its arrow
		// only refreshes, and anything else goes to BaseScreen.
		if (mainMenu != null) {
			if (mainMenu.isOpen())
				mainMenu.pointerMoved(x, y);
			else if (mainMenu.pressArrow(x, y)) {
				refresh();
			} else
				super.handlePointerPressed(x, y);
		} else {
			super.handlePointerPressed(x, y);
		}
	}


	protected final void handlePointerDragged(int x, int y) {

		if (exitDialog != null && exitDialog.isOpen()) {
			return;
		}

		// Only the third drag of each run of three gets through: counts 0 and 1 return, and count
		// 2 resets to 0 and continues. Drags made while the dialog is open are not counted.
		if (dragCounter++ == 2) {
			dragCounter = 0;
		} else
			return;

		if (mainMenu != null) {
			if (mainMenu.isOpen())
				mainMenu.pointerDragged(x, y);
			else
				super.handlePointerDragged(x, y);
		} else
			super.handlePointerDragged(x, y);
	}


	protected final void handlePointerReleased(int x, int y) {
		if (exitDialog != null && exitDialog.isOpen())
			return;
		if (mainMenu != null) {
			if (!mainMenu.isOpen()) {
				// Releasing on the arrow opens the menu with the Zatvori and Izaberi soft keys and
				// passes the current labels along.
				if (mainMenu.releaseArrow(x, y)){
					mainMenu.show(Localizer.get("MenuLeft_Zatvori", "Zatvori"), Localizer.get("MenuRight_Izaberi", "Izaberi"), getLeftLabel(), getRightLabel(), true);
				}
				else
					super.handlePointerReleased(x, y);
			} else {
				// A release inside the open menu acts on the highlighted item at once.
				mainMenu.pointerReleased(x, y);
				handleMenuItem(mainMenu.getSelectedItem());
			}
		} else {
			super.handlePointerReleased(x, y);
		}
	}


	protected final void handleCommandKey(int command) {
		// Star opens the log screen even while the menu is open; handleKey returns on star without
		// passing it on.
		if (command == Canvas.KEY_STAR) {
			LogScreen ls = new LogScreen(this);
			ls.show();
		} else if (mainMenu != null && mainMenu.isOpen()) {
			mainMenu.navigateKeyAlt(command);
		} else {
			super.handleCommandKey(command);
		}
	}

	protected final void handleKey(int keyCode) {

		if (exitDialog != null && exitDialog.isOpen())
			return;
		else if (mainMenu != null && mainMenu.isOpen()) {
			mainMenu.navigateKey(keyCode);
			// Key code -8 also picks the highlighted item, just as the Izaberi soft key does.
			if (keyCode == -8) {
				handleMenuItem(mainMenu.getSelectedItem());
			}
			return;
		}

		if (keyCode == Canvas.KEY_STAR)
			return;
		else if (AppState.smsEnabled && keyCode == Canvas.KEY_NUM7) {
			// An SMS needs a finished translation; with none, a prompt goes into the output label
			// instead.
			if (!translatedText.equalsIgnoreCase("")) {
				SmsThread sms = new SmsThread(this);
				sms.start();
			} else {
				String tLabel = Localizer.get("SMS",
						"Tekst za SMS poruku ne postoji.Kreiraj je prvo");

				String str = ": " + tLabel;
				outputLabel.setText("SMS", str);
				refresh();
			}
			return;
		} else if (keyCode == Canvas.KEY_NUM8) {
			// Cases 1 to 7 advance to the next theme, case 8 picks the base Theme and wraps to 0,
			// and case 0 picks Scroller.
			switch (themeStep) {
			case 0:
				currentTheme = new Scroller();
				themeStep++;
				break;
			case 1:
				currentTheme = new ThemeGreen();
				themeStep++;
				break;
			case 2:
				currentTheme = new ShineGreenTheme();
				themeStep++;
				break;
			case 3:
				currentTheme = new ThemeYellow();
				themeStep++;
				break;
			case 4:
				currentTheme = new ShineRedTheme();
				themeStep++;
				break;
			case 5:
				currentTheme = new ThemeMono();
				themeStep++;
				break;
			case 6:
				currentTheme = new ShineHotPinkTheme();
				themeStep++;
				break;
			case 7:
				currentTheme = new ThemeNight();
				themeStep++;
				break;
			case 8:
				currentTheme = new Theme();
				themeStep = 0;
				break;
			}

			UiManager.setTheme(currentTheme);
			
	        // The output label keeps its own cursor and highlight colours, so they are set again
	        // from the new theme.
	        outputLabel.setCursor(UiManager.getTheme().getShadowColor() );
	        
	        if (currentTheme instanceof ThemeNight ) {
	        	hColor = 0x000000;
				outputLabel.setHighlightColor(hColor);
			} else {
				hColor = 0xFFFFCE;
				outputLabel.setHighlightColor(hColor);
				
			}

			refresh();
			return;
		
		} else if (keyCode == Canvas.KEY_NUM9) {

			// Toggles between en and sr; any language other than en switches to en. The screen is
			// rebuilt for the new labels, and the key still falls through to super.handleKey.
			String lang = "en";
			if (Localizer.getLanguage().equalsIgnoreCase("en"))
				lang = "sr";

			Localizer.setLanguage(lang);
			rebuildScreen();
			// Resizes the new menu, and any dialog, to the current screen after the rebuild.
			sizeChanged2(getScreenWidth(), getDisplayHeight());
		}
		super.handleKey(keyCode);
	}


	public final void paint(Graphics g) {
		super.paint(g);
		// The progress box covers the middle half of the screen: at 240 by 320 it sits at 60, 80
		// and measures 120 by 160.
		if (ProgressIndicator.isRunning()) {
			int mx = getScreenWidth() / 4;
			int my = getScreenHeight() / 4;
			int mw = (int) (getScreenWidth() * 0.5);
			int mh = (int) (getScreenHeight() * 0.5);
			ProgressIndicator.paint(g, UiManager.getTheme(), mx, my, mw, mh, true);
		}

		if (exitDialog != null)
			exitDialog.paint(g);
		
		if (mainMenu != null)
			mainMenu.paint(g);
	}

	protected final void sizeChanged2(int w, int h) {
		// If resizing fails, the error is logged and BaseScreen's sizeChanged2 is not called.
		try {
			if (exitDialog != null) {
				exitDialog.setSize(getScreenWidth(), getScreenHeight());
			}
			if (mainMenu != null)
				mainMenu.setSize(getScreenWidth(), getScreenHeight());
		} catch (Throwable t) {
			t.printStackTrace();
			Log.error("sizeChanged() : ", t);
			return;
		}

		super.sizeChanged2(w, h);
	}

	public final void onLeftKey() {

		// The action depends on the left label's text. Ne is the label the exit dialog is shown
		// with, and the dialog object is created only once and then reused.
		if (getLeftLabel().equals(
				Localizer.get("MenuLeft_Ne", "Ne"))) {
			if (exitDialog == null)
				exitDialog = new Dialog(getScreenWidth(), getScreenHeight());
			exitDialog.loadIcon("/res/36.png");
			exitDialog.setTitle(Localizer.get("exit_widg_Title",
					"Ugasi program"));
			exitDialog.setText(Localizer.get("exit_widg_Text",
					"Stvarno želiš da ugasiš program?"));

			if (UiManager.getTheme() instanceof ThemeNight )
				exitDialog.setWhiteText(1);
			else
				exitDialog.setWhiteText(0);
			exitDialog.show(Localizer.get("MenuLeft_Ne", "Ne"), Localizer
					.get("MenuRight_Da", "Da"), getLeftLabel(), getRightLabel(), true);

		}

		// Both Meni and Zatvori lead to mainMenu.show; Zatvori is the label the menu is shown
		// with.
		if(getLeftLabel().equals(
				Localizer.get("MenuLeft", "Meni")) || getLeftLabel().equals(Localizer.get("MenuLeft_Zatvori", "Zatvori")) ){
			mainMenu.show(Localizer.get("MenuLeft_Zatvori", "Zatvori"), Localizer
					.get("MenuRight_Izaberi", "Izaberi"), getLeftLabel(), getRightLabel(), true);
			return;
		}
	}

	protected final void onRightKey() {

		// Da confirms exit: the midlet is told to exit, and then the base left-key handling runs.
		if (getRightLabel().equals(
				Localizer.get("MenuRight_Da", "Da"))) {

			TranslateMidlet.exit();
			super.onLeftKey();
		}

		if (getRightLabel().equals(Localizer.get("MenuRight_Izaberi", "Izaberi"))) {
			handleMenuItem(mainMenu.getSelectedItem());
			return;
		}

		// Prevedi starts a translation: stopped is cleared, the progress animation starts, and the
		// right key becomes Stop before the thread starts.
		if ((getRightLabel())
				.compareTo(Localizer.get("MenuRight", "Prevedi")) == 0) {
			stopped = false;
			TranslationThread thread = new TranslationThread(this);
		
			ProgressIndicator.setInterval(166);
			ProgressIndicator.start();
			setSoftKeys(Localizer.get("MenuLeft", "Meni"), Localizer
					.get("MenuRight_Stop", "Stop"));
			thread.start();
			return;
		}
		// Stop asks TranslationService to abort, marks the screen stopped and then restores the
		// Prevedi label.
		if (getRightLabel().compareTo(Localizer.get("MenuRight_Stop", "Stop")) == 0) {
			TranslationService.abort();
			stopped = true;
			ProgressIndicator.stop();
			refresh();

			setSoftKeys(Localizer.get("MenuLeft", "Meni"), Localizer.get("MenuRight",
					"Prevedi"));
			return;
		}
	}


	public final void onShow() {

		// The screen is rebuilt only when Localizer.enterScreen returns true.
		if (Localizer.enterScreen("TranslateScreen")) {
			rebuildScreen();
		}

		// An error left in AppState.lastError is shown once in the output label and then cleared.
		if (!AppState.lastError.equalsIgnoreCase("") && outputLabel != null) {
			outputLabel.setText("SMS", ": " + AppState.lastError);
		}
		AppState.lastError = "";

		// Same resize as in sizeChanged2; if it fails, the base onShow is skipped.
		try {
			if (exitDialog != null)
				exitDialog.setSize(getScreenWidth(), getScreenHeight());
			if (mainMenu != null)
				mainMenu.setSize(getScreenWidth(), getScreenHeight());
		} catch (Throwable t) {
			t.printStackTrace();
			Log.error("sizeChanged() : ", t);
			return;
		}

   	    super.onShow();
	}


	/**
	 * Items are matched by their localized text; any unmatched text is copied into the input box.
	 * An empty selection (nothing highlighted yet, or a release off the items) picks nothing.
	 */
	private void handleMenuItem(String selected) {
		if (selected.equalsIgnoreCase(""))
			return;

		// Matching ignores case, and the menu is toggled first, before the chosen screen or dialog
		// is shown.
		mainMenu.toggle();
		if (selected.equalsIgnoreCase(Localizer.get(
				"menu_roll_0", "Prikaži Log Ekran"))) {
			LogScreen ls = new LogScreen(this);
			ls.show();
		} else if (selected.equalsIgnoreCase(Localizer.get(
				"menu_roll_3", "Izlaz"))) {
			if (exitDialog == null)
				exitDialog = new Dialog(getScreenWidth(), getScreenHeight());
			exitDialog.loadIcon("/res/36.png");
			exitDialog.setTitle(Localizer.get("exit_widg_Title",
					"Ugasi program"));
			exitDialog.setText(Localizer.get("exit_widg_Text",
					"Stvarno želiš da ugasiš program?"));

			if (UiManager.getTheme() instanceof ThemeNight )
				exitDialog.setWhiteText(1);
			else
				exitDialog.setWhiteText(0);
			exitDialog.show(Localizer.get("MenuLeft_Ne", "Ne"), Localizer
					.get("MenuRight_Da", "Da"), getLeftLabel(), getRightLabel(), true);
		} else if (selected.equalsIgnoreCase(Localizer.get(
				"menu_roll_2", "Pomoć"))) {
			HelpScreen hs = new HelpScreen(this);
			hs.show();
		} else if (selected.equalsIgnoreCase(Localizer.get(
				"menu_roll_1", "Podešavanje"))) {
			LogOptionsScreen los = new LogOptionsScreen(this);
			los.show();
		} else
			inputBox.setText(selected);
	}


	public final void paintButtons(Graphics g, String left, boolean lFocus,
			String right, boolean rFocus, int width, int height) {
		// Once exitDialog exists it paints the soft keys, since nothing in this class sets it back
		// to null.
		if (exitDialog != null)
			exitDialog.paintSoftKeys(g, left, lFocus, right, rFocus, width, height);
		else
			super.paintButtons(g, left, lFocus, right, rFocus, width, height);
	}


	void sendStats(String pageTitle, String category, String action,
			Integer value) {

		Analytics analyticsTracker = Analytics.getInstance("UA-00000000-0");

		// Each tracked request adds its size in KB plus AppState.overheadKb to AppState.totalKb;
		// for example, a 2048-byte request with an overhead of 0.5 adds 2.5.
		if (AppState.analytics == true) {
			AnalyticsEvent event = new AnalyticsEvent(pageTitle, category,
					action, value, getScreenWidth(), getDisplayHeight());
			analyticsTracker.track(event);
			AppState.totalKb = (AppState.totalKb + analyticsTracker.lastRequestSize / 1024F)
					+ AppState.overheadKb;
		}

		// The start page view is tracked only on the first call for each screen, whether or not
		// AppState.analytics is set.
		if (firstRun) {
			PageViewEvent pageEvent = new PageViewEvent(
					"/TranslateMidlet_started", getScreenWidth(), getDisplayHeight());
			analyticsTracker.track(pageEvent);
			firstRun = !firstRun;
			AppState.totalKb = (AppState.totalKb + analyticsTracker.lastRequestSize / 1024F)
					+ AppState.overheadKb;
		}
	}

	void sendSms() {

		String contactNumber = "+381600000000";

		// Runs on an SmsThread. On any failure the message is logged, shown in the output label
		// and reported to analytics when that is enabled, and no success text is set.
		try {
			SmsSender smsSender = SmsSender.getInstance();
			smsSender.send(contactNumber, translatedText);
		} catch (ClassNotFoundException cnfe) {
			smsStatus = "SMS Error - " + cnfe.toString();
			Log.warn(smsStatus);
			outputLabel.setText("SMS", ": " + smsStatus);
			refresh();
			if (AppState.analytics)
				sendStats("/TranslateScreen", "SMS", smsStatus, null);
			return;
		} catch (Exception e) {
			smsStatus = "SMS Error - " + e.toString();
			Log.warn(smsStatus);
			outputLabel.setText("SMS", ": " + smsStatus);
			refresh();
			if (AppState.analytics)
				sendStats("/TranslateScreen", "SMS", smsStatus, null);
			return;
		}

		// The success text wraps the destination number in two localized parts.
		smsStatus = Localizer.get("sms_message_0",
				"Poruka je uspešno poslata ") + contactNumber
				+ Localizer.get("sms_message_1", " broju.");

		outputLabel.setText("SMS", ": " + smsStatus);
		refresh();

	}

	/**
	 * Each rebuild replaces these widgets, so a reference kept across a language switch points at
	 * removed items.
	 */
	RadioButton getFromLangList() {
		return fromLangList;
	}

	RadioButton getToLangList() {
		return toLangList;
	}

	ChoiceLabel getInputBox() {
		return inputBox;
	}

	LabeledTextItem getOutputLabel() {
		return outputLabel;
	}

	/**
	 * Read by key 7 and by sendSms; an empty value means there is no translation to send.
	 */
	String getTranslatedText() {
		return translatedText;
	}

	void setTranslatedText(String text) {
		translatedText = text;
	}
}
