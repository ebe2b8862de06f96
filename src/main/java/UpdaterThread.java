/**
 * Runs HelpScreen.sendErrorReport for the given screen on its own thread.
 */
final class UpdaterThread extends Thread {
    private final HelpScreen screen;

    UpdaterThread(HelpScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        HelpScreen.sendErrorReport(screen);
    }
}
