/*
 * Builds a help screen of two centred HTML blocks and a send button. The first block reports
 * download, upload and total transfer in kb from AppState, with an estimated cost. The second
 * block says that logged problems can be sent by SMS. The left soft key returns to the canvas
 * passed to the constructor. sendErrorReport joins the application header with every ERROR and
 * WARN log entry, sends the text by SMS only when at least one entry was added, and leaves a
 * localized status or error text in AppState.lastError.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {

	private final Canvas navigator;

	public HelpScreen(Canvas navigator) {

		// Every Localizer.get call below comes after this call, and each passes a key plus a
		// default text.
		Localizer.enterScreen("HelpScreen");

		this.navigator = navigator;
		
		String t = Localizer.get("Title", "Pomoć");
		setTitle(t);
		
		t = Localizer.get("MenuLeft", "Nazad");
		setSoftKeys(t, null);

		// tk is the total transfer passed through formatKb with 2. It is used both as the shown
		// total and as the base of the cost figure.
		float tk = AnalyticsEvent.formatKb(AppState.totalKb, 2);

		HtmlLayout htmlCntrl;

		htmlCntrl = new HtmlLayout();

		// The cost multiplies tk by 0.001 when the language is "en" (case ignored) and by 0.06
		// otherwise; for tk = 12.5 that is 0.0125 or 0.75 before formatKb.
		htmlCntrl.setText(
				Localizer.get("lbl2_0","Za prevod se koristi <i><b>Google translate</b></i> tehnologija gde se veoma mala kolicina podataka šalje i prima preko interneta. Dole su prikazane vrednosti za poslednji transfer kao i ukupan ( <b>Total</b> ) transfer (samo on se naplacuje od strane vašeg provajdera) u toku poslednje sesije.<p><h1>Transfer podataka</h1><ul><li>Download: ")
				+AppState.downloadKb
				+ Localizer.get("lbl2_1"," kb.</li><li>Upload: ")
				+AppState.uploadKb
				+ Localizer.get("lbl2_2"," kb.</li><li>Total: ")
				+tk
				+ Localizer.get("lbl2_3"," kb.<p></li></ul>Znaci <i><b>") + tk +  Localizer.get("lbl2_4"," x cena po jednom kb</b></i>, Koja za recimo prepaid u Vip-u iznosi 0.06 din (sa PDV-om). Pa tako vam ovde vaš provajder uzima sa racuna( <i><b>")
				+ AnalyticsEvent.formatKb(tk * (Localizer.getLanguage().equalsIgnoreCase("en") ? 0.001 : 0.06 	), 2) + Localizer.get("lbl2_5","</b></i> ) din.")

		);	
		htmlCntrl.setAlignment(Graphics.HCENTER);
		addItem(htmlCntrl);



		htmlCntrl = new HtmlLayout();	
		htmlCntrl.setText(
				Localizer.get("lbl","Ukoliko se u programu pojave greske one se beleze i mogu se poslati autoru aplikacije putem <b>SMS</b> poruke, da bi on mogao eventualno da ih otkloni u nekoj buducoj verziji programa.")
		);
		htmlCntrl.setAlignment(Graphics.HCENTER);
		addItem(htmlCntrl);

		Button btn;
		t = Localizer.get("btn","Pošalji Autoru SMS");
		btn = new Button(this, t);
		btn.setAlignment(Graphics.HCENTER);
		addItem(btn);	

	}

	/**
	 * Shows the navigator canvas again.
	 */
	public final void onLeftKey(){ 

		navigator.show();

	}

	static void sendErrorReport(HelpScreen screen)
	{	

		String phone = "+15550100123";
		String m = AppInfo.header+"\n";
		// headerLength marks where the header ends; the checks below compare against it to tell
		// whether any log entry was appended.
		int headerLength = m.length();
		LogEntry[] entries = Log.getEntries();
		for(int i=0; i<entries.length; i++){
			// Only ERROR and WARN entries are kept, each followed by a newline; with none of them,
			// m stays the header plus one newline.
			if(entries[i].type.equals(LogLevel.ERROR) == true || entries[i].type.equals(LogLevel.WARN) == true ) {
				m += entries[i].toString() + "\n";
			}
		}
		if(Log.isDebugEnabled()) Log.debug("message lenght("+m.length()+")");
		try {
			// Only a message with log entries after the header is sent.
			if (m.length() > headerLength) {
				SmsSender sms = SmsSender.getInstance();
				sms.send(phone, m);
			}
		}
		catch (ClassNotFoundException e) {
			// A send failure, including a missing class, stores "SMS error - " plus the exception
			// in lastError, logs it and returns before the status messages below.
			AppState.lastError = "SMS error - " + e.toString(); Log.error(AppState.lastError);
			return;
		}
		catch (Exception ce) {
			AppState.lastError = "SMS error - " + ce.toString(); Log.error(AppState.lastError);
			return;
		}
		// This is reached only without an exception: either the text was sent or there was nothing
		// to send, and lastError receives the matching localized message.
		if (m.length() > headerLength) {
			AppState.lastError = Localizer.get("messageFromOtherScreens_0", "Poruka je uspešno poslata autoru ovog programa.");
		}
		else {
			AppState.lastError = Localizer.get("messageFromOtherScreens_1", "Ne postoje relevantne log poruke: Probajte poslati poruku autoru tek kada budu prijavljene neke greške u radu.");
		}

	}

}
