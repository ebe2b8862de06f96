import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** A JAD without Translate-Url: translating asks for the connection to be set up. */
public class NoServiceTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("");
    }

    @Test
    public void translationWithoutServiceAttribute() {
        Emulator.key(Emulator.RIGHT_SOFT);
        String out = Emulator.translate("dobar dan");
        assertTrue(out, out.contains("Set up the internet connection"));
    }
}
