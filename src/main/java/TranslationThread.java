/*
 * Background worker that runs one translation for the screen and reports the result. The loop runs
 * while screen.stopped is false, and its finally block sets stopped, so each start makes at most
 * one pass. From-list index 0 means auto-detect: the source code passed is empty and a note naming
 * the detected language is appended. Known exceptions become localized messages, and the finally
 * block updates the output label, stops the progress indicator, restores soft keys and adds
 * traffic to the totals. Afterwards, stats are sent when analytics is on or on the first run, and
 * the title shows the running total.
 */
import java.io.InterruptedIOException;

import javax.microedition.io.ConnectionNotFoundException;

final class TranslationThread extends Thread
{
    private final TranslateScreen screen;

    TranslationThread(final TranslateScreen screen)
    {
        this.screen = screen;
    }

    public final void run() 
    {
        int errorCount = 0;
        while(!screen.stopped)
        {
            try
            {
                // Index 0 selects auto-detect, so the source code passed is empty and
                // TranslationService.sourceName supplies the detected language for the note.
                if (screen.getFromLangList().getSelectedIndex() == 0)
                {

                        screen.setTranslatedText(TranslationService.translate(screen.getInputBox().getText(), "",screen.supportedCodes[screen.getToLangList().getSelectedIndex()]));
                        screen.setTranslatedText(screen.getTranslatedText() + "\n" +Localizer.get("AUTO_DETECT_0", "--Prevedeno sa ") + TranslationService.sourceName + Localizer.get("AUTO_DETECT_1", " jezika--"));
                    
                    
                }
                else
                {
                        // The source code comes from languageCodes and the target from
                        // supportedCodes, each indexed by its own list's selection.
                        screen.setTranslatedText(TranslationService.translate(screen.getInputBox().getText(),screen.languageCodes[screen.getFromLangList().getSelectedIndex()],screen.supportedCodes[screen.getToLangList().getSelectedIndex()]));
                }
            }
            catch (ClassCastException ce)
            {
                Log.debug("ClassCastException("+ce.getMessage()+")"); 
                // errorCount only tells the stats below whether to mark the result with "[Error]".
                errorCount++;
                screen.setTranslatedText(Localizer.get("ClassCastException","Neispravan tekst"));
            }
            catch(InterruptedIOException ie)
            {
                Log.debug("InterruptedIOException("+ie.getMessage()+")"); 
                errorCount++;
                screen.setTranslatedText(Localizer.get("InterruptedIOException","Prevod je stopiran"));
            }
            catch(NullPointerException ne)
            {
                Log.debug("NullPointerException("+ne.getMessage()+")"); 
                errorCount++;
                screen.setTranslatedText(Localizer.get("NullPointerException","Prevod je stopiran"));
            }
            catch(ConnectionNotFoundException ce)
            {
                Log.debug("ConnectionNotFoundException("+ce.getMessage()+")"); 
                errorCount++;
                screen.setTranslatedText(Localizer.get("ConnectionNotFoundException","Podesi internet konekciju"));
            }
            catch (Exception ex)
            {
                Log.error("Exception",ex);
                errorCount++;

                // Catch order matters: the narrower catches above run first, so only remaining
                // exceptions reach this branch.
                if (ex instanceof SecurityException)
                {
                    screen.setTranslatedText(Localizer.get("Exception_0", "Dozvoli pristup internetu"));
                }
                else
                {
                    screen.setTranslatedText(Localizer.get("Exception_1", "Gre" + (char) 0x161 + "ka u prevodu") + "\n--" + ex.toString() + "--");
                }
            }
            finally
            {
                // Runs after success and after every caught error, so the label always shows the
                // latest text.
                screen.getOutputLabel().setText(Localizer.get("Tr", "Prevod:"),

                        " " + screen.getTranslatedText());

                ProgressIndicator.stop();

                screen.refresh();
                screen.setSoftKeys(Localizer.get("MenuLeft","Meni"),Localizer.get("MenuRight","Prevedi"));
                // getSizes index 0 is the download byte count and index 1 the upload count; e.g.
                // 3072 and 1024 bytes add 4 KB, then the overhead is added as well.
                AppState.totalKb += (TranslationService.getSizes()[0]+TranslationService.getSizes()[1])/1024f;
                AppState.downloadKb = AnalyticsEvent.formatKb(((TranslationService.getSizes()[0])/1024f),2);
                AppState.uploadKb = AnalyticsEvent.formatKb(((TranslationService.getSizes()[1])/1024f),2);
                AppState.totalKb += AppState.overheadKb;
                screen.setSelectedIndex(screen.indexOf(screen.getOutputLabel()));

                // Ends the loop after this pass.
                screen.stopped = true;
            }
        }
        if (AppState.analytics || screen.firstRun)
            {
                String stat = (errorCount==0)? (screen.getTranslatedText()):("[Error] "+screen.getTranslatedText());
                // The reported size is the raw byte total, not kilobytes.
                screen.sendStats("/TranslateScreen","Prevedi-DemoSoft", stat,new Integer(TranslationService.getSizes()[0]+TranslationService.getSizes()[1]));
            }
        screen.setTitle("Total("+AnalyticsEvent.formatKb(AppState.totalKb,2)+" Kb)");
    }
}
