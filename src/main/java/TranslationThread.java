import java.io.InterruptedIOException;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Runs one translation off the UI thread and then always updates the output, the soft keys and the
 * traffic counters.
 */
final class TranslationThread extends Thread
{
    private final TranslateScreen translator;

    TranslationThread(final TranslateScreen parent)
    {
        translator = parent;
    }

    public final void run() 
    {
        int count = 0;
        // The finally block sets stopped, so the loop body runs once per start unless stopped is
        // cleared again from outside.
        while(!translator.stopped)
        {
            try
            {
                // List index 0 means auto-detect; an empty source code is passed and the detected
                // language name is appended.
                if (translator.getFromLangList().getSelectedIndex() == 0)
                {

                        translator.setTranslatedText(TranslationService.translate(translator.getInputBox().getText(), "",translator.supportedCodes[translator.getToLangList().getSelectedIndex()]));
                        translator.setTranslatedText(translator.getTranslatedText() + "\n" +Localizer.get("AUTO_DETECT_0", "--Prevedeno sa ") + TranslationService.sourceName + Localizer.get("AUTO_DETECT_1", " jezika--"));
                    
                    
                }
                else
                {
                        translator.setTranslatedText(TranslationService.translate(translator.getInputBox().getText(),translator.languageCodes[translator.getFromLangList().getSelectedIndex()],translator.supportedCodes[translator.getToLangList().getSelectedIndex()]));
                }
            }
            catch (ClassCastException ce)
            {
                Log.debug("ClassCastException("+ce.getMessage()+")"); 
                // count only tells the stats below whether to mark the result with "[Error]".
                count++;
                translator.setTranslatedText(Localizer.get("ClassCastException","Neispravan tekst"));
            }
            catch(InterruptedIOException ie)
            {
                Log.debug("InterruptedIOException("+ie.getMessage()+")"); 
                count++;
                translator.setTranslatedText(Localizer.get("InterruptedIOException","Prevod je stopiran"));
            }
            catch(NullPointerException ne)
            {
                Log.debug("NullPointerException("+ne.getMessage()+")"); 
                count++;
                translator.setTranslatedText(Localizer.get("NullPointerException","Prevod je stopiran"));
            }
            catch(ConnectionNotFoundException ce)
            {
                Log.debug("ConnectionNotFoundException("+ce.getMessage()+")"); 
                count++;
                translator.setTranslatedText(Localizer.get("ConnectionNotFoundException","Podesi internet konekciju"));
            }
            catch (Exception ex)
            {
                Log.error("Exception",ex);
                count++;

                // A security exception here means network access was refused, so the user is asked
                // to allow it.
                if (ex instanceof SecurityException)
                {
                    translator.setTranslatedText(Localizer.get("Exception_0", "Dozvoli pristup internetu"));
                }
                else
                {
                    translator.setTranslatedText(Localizer.get("Exception_1", "Gre" + (char) 0x161 + "ka u prevodu") + "\n--" + ex.toString() + "--");
                }
            }
            finally
            {
                // Runs whether or not the translation failed, so the UI never stays in its busy
                // state.
                translator.getOutputLabel().setText(Localizer.get("Tr", "Prevod:"),

                        " " + translator.getTranslatedText());

                ProgressIndicator.stop();

                translator.refresh();
                translator.setSoftKeys(Localizer.get("MenuLeft","Meni"),Localizer.get("MenuRight","Prevedi"));
                // Adds sent plus received bytes in kilobytes; 2048 bytes adds 2.0 to the total.
                AppState.totalKb += (TranslationService.getSizes()[0]+TranslationService.getSizes()[1])/1024f;
                AppState.downloadKb = AnalyticsEvent.formatKb(((TranslationService.getSizes()[0])/1024f),2);
                AppState.uploadKb = AnalyticsEvent.formatKb(((TranslationService.getSizes()[1])/1024f),2);
                // A fixed overhead is added on every run, including failed ones.
                AppState.totalKb += AppState.overheadKb;
                translator.setSelectedIndex(translator.indexOf(translator.getOutputLabel()));

                translator.stopped = true;
            }
        }
        // Stats are sent when analytics is on, or on the first run even with analytics off.
        if (AppState.analytics || translator.firstRun)
            {
                String stat = (count==0)? (translator.getTranslatedText()):("[Error] "+translator.getTranslatedText());
                translator.sendStats("/TranslateScreen","Prevedi-DemoSoft", stat,new Integer(TranslationService.getSizes()[0]+TranslationService.getSizes()[1]));
            }
        translator.setTitle("Total("+AnalyticsEvent.formatKb(AppState.totalKb,2)+" Kb)");
    }
}
