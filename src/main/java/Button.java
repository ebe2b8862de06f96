/**
 * The HelpScreen button that sends the error report to the author by SMS.
 */
public final class Button extends ScrollingLabel {
    private final HelpScreen screen;

    public Button(HelpScreen screen, String text) {
        super(text);
        this.screen = screen;
    }

    public void onSelect() {
        // Each select starts a new UpdaterThread; a second press while one runs starts another.
        new UpdaterThread(screen).start();
    }
}
