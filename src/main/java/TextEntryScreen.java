/*
 * Opens a system text box to edit a label's text, then returns to the given canvas. OK copies the
 * entered string into the target label; any other command just goes back. The constructor adds
 * only OK when a particular platform UI class can be loaded, and both Cancel and OK otherwise.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextEntryScreen extends TextBox implements CommandListener {

    private final Command okCommand;

    private final Command cancelCommand;

    private final Canvas controller;
    private final ChoiceLabel target;

    public TextEntryScreen(
            ChoiceLabel scrn, Canvas controller, ChoiceLabel target, String title, String text, int max,
            int constraints) {

        super(title, text, max, constraints);

        this.controller = controller;
        this.target = target;

        boolean blackberry = hasBlackBerryUi();
        String okLabel = "OK";
        String cancelLabel = "Cancel";

        // In this branch cancelCommand stays null; commandAction still treats any command other
        // than OK as a cancel.
        if (blackberry) {
            cancelCommand = null;

            // Set up OK command and listener
            okCommand = new Command(okLabel, Command.OK, 1);
            addCommand(okCommand);

        } else {
            cancelCommand = new Command(cancelLabel, Command.CANCEL, 1);
            addCommand(cancelCommand);

            okCommand = new Command(okLabel, Command.OK, 2);
            addCommand(okCommand);
        }

        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == okCommand) {
            String result = getString();

            target.setText(result);
        }
        // Every command, OK or not, ends by showing and refreshing the controller canvas.
        controller.show();
        controller.refresh();
    }

    private static boolean hasBlackBerryUi() {
        try {
            // Any throwable, including a missing class, counts as the class being absent.
            Class.forName("net.rim.device.api.ui.UiApplication");

            return true;
        } catch (Throwable t) {}

        return false;
    }

}
