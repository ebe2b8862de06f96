/**
 * Runs HelpScreen.sendErrorReport for the given screen on its own thread.
 */
final class UpdaterThread extends Thread {
    private final HelpScreen task;

    UpdaterThread(HelpScreen btask) {
        task = btask;
    }

    public final void run() {
        HelpScreen.sendErrorReport(task);
    }
}
