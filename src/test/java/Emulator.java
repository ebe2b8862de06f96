import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test harness: starts the stand-in server of stubs/ on a free 127.0.0.1 port and TranslateMidlet in
 * MicroEmulator's headless mode (one MIDlet a JVM), then sends keys and taps as the emulator does.
 * Raw keys are MicroEmulator's: UP -1, DOWN -2, LEFT -3, RIGHT -4, SELECT -5, soft keys -6 / -7.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Synchronized because the reader thread appends while tests read; iterating still needs a
     * lock on the list.
     */
    static final List<String> serverLog = Collections.synchronizedList(new ArrayList<String>());
    static Process server;
    static int port;
    static File sms;

    private Emulator() {
    }

    /** Starts the stand-in server of stubs/ and returns its base URL. */
    static String startServer() throws Exception {
        // Port 0 lets the OS pick a free port; the socket is closed again so the server can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs the source file directly; stderr is merged so the reader thread drains both
        // streams.
        server = new ProcessBuilder("java", "stubs/TranslateServer.java", "" + port).redirectErrorStream(true).start();
        // Kills the server if the JVM exits without stopServer.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // The server's first line is its ready signal; end of stream means it exited.
        if (r.readLine() == null) {
            throw new IllegalStateException("stand-in server did not start");
        }
        // Keeps draining the output so the server never blocks on a full pipe; as a daemon it does
        // not hold up JVM exit.
        Thread t = new Thread(() -> {
            try {
                for (String line; (line = r.readLine()) != null;) {
                    serverLog.add(line);
                }
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + port;
    }

    /** Starts TranslateMidlet with these JAD attribute lines ("Name: value\n"...). */
    static void start(String attributes) throws Exception {
        sms = File.createTempFile("sms", ".log");
        // The app finds the SMS log file through this property; smsLog() reads the file back.
        System.setProperty("uni.sms.log", sms.getPath());
        File jad = File.createTempFile("app", ".jad");
        try (FileWriter w = new FileWriter(jad)) {
            // MIDlet-1 names the class to start; each extra attribute line must end in "\n".
            w.write("MIDlet-Name: Uni-Prevodilac\nMIDlet-Version: 1.0\nMIDlet-Vendor: Uni-Prevodilac\n"
                    + "MIDlet-1: Uni-Prevodilac,,TranslateMidlet\n" + attributes);
        }
        // The system class loader means the MIDlet runs on the same classes the tests use, so the
        // tests can read UiManager's statics.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "TranslateMidlet"});
        // Waits until the MIDlet has built its canvas and the display shows it.
        waitFor(() -> UiManager.getCanvas() != null && current() == UiManager.getCanvas());
    }

    /** Starts TranslateMidlet again in the same emulator (its RMS kept), as after a quit. */
    static void restart() throws Exception {
        // Common keeps its singleton in a private field named "instance".
        Field f = Common.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Captured before the restart so the wait can tell the new canvas from the old one.
        Canvas old = UiManager.getCanvas();
        ((Common) f.get(null)).initMIDlet(true);
        waitFor(() -> UiManager.getCanvas() != old && current() == UiManager.getCanvas());
        settle();
    }

    static void stopServer() {
        server.destroy();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        // Null while no MIDlet display is available.
        return access() == null ? null : access().getCurrent();
    }

    static BaseScreen screen() {
        return (BaseScreen) UiManager.getCanvas();
    }

    /** Moves the selection with the arrows onto the item at index. */
    static void focus(int index) {
        // At most 20 presses; fails when the index cannot be reached.
        for (int i = 0; i < 20 && screen().getSelectedIndex() != index; i++) {
            key(screen().getSelectedIndex() < index ? DOWN : UP);
        }
        if (screen().getSelectedIndex() != index) {
            throw new AssertionError("cannot select item " + index);
        }
    }

    /** Opens the RadioButton at index and picks choice. */
    static void choose(int index, int choice) {
        focus(index);
        key(SELECT);
        org.junit.Assert.assertTrue("no choice list", screen() instanceof ChoiceList);
        focus(choice);
        key(RIGHT_SOFT);
    }

    static String translate(String text) {
        // Item 2 is opened for text entry; RIGHT_SOFT then starts the translation.
        focus(2);
        key(SELECT);
        edit(text, "OK");
        key(RIGHT_SOFT);
        // Joins every live TranslationThread so the output label holds the result.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof TranslationThread) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        settle();
        return ((TranslateScreen) screen()).getOutputLabel().getValue();
    }

    static void key(int... codes) {
        for (int code : codes) {
            // Each code is pressed and released, with a single settle after all of them.
            access().keyPressed(code);
            access().keyReleased(code);
        }
        settle();
    }

    static void tap(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        settle();
    }

    /** Waits until the emulator's event thread has handled all that was sent before. */
    static void settle() {
        final boolean[] done = {false};
        // callSerially runs after all queued events; the array gives the lambda a flag it can set.
        UiManager.getDisplay().callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Types into the open text editor and presses its command `label` ("OK" or "Cancel"). */
    static void edit(String text, String label) {
        waitFor(() -> current() instanceof TextBox);
        ((TextBox) current()).setString(text);
        Vector<?> commands = access().getCurrentUI().getCommandsUI();
        for (Object c : commands) {
            Command command = ((CommandUI) c).getCommand();
            // Presses every command with this label.
            if (command.getLabel().equals(label)) {
                access().commandAction(command, current());
            }
        }
        settle();
    }

    /** Paints the current screen into an image and returns its pixels. */
    static int[] paint() {
        Canvas c = UiManager.getCanvas();
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        access().paint(img.getGraphics());
        // ARGB pixels row by row, width pixels per row, e.g. 240x320 gives 76800 ints.
        int[] rgb = new int[c.getWidth() * c.getHeight()];
        img.getRGB(rgb, 0, c.getWidth(), 0, 0, c.getWidth(), c.getHeight());
        return rgb;
    }

    static String smsLog() throws Exception {
        return new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8);
    }

    static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds and polls every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
