/**
 * Calls the owning screen's sendSms on a separate thread, so the caller returns at once.
 */
final class SmsThread extends Thread
{
    private final TranslateScreen owner;
    
    SmsThread(final TranslateScreen owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.sendSms();
    }
}
