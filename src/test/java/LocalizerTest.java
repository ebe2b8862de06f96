import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Localizer's tables: sections, verbatim values, the Serbian code defaults and the rebuild signal. */
public class LocalizerTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("");
    }

    @Test
    public void readsTheSectionOfTheScreenEntered() {
        Localizer.setLanguage("en");
        assertTrue(Localizer.enterScreen("HelpScreen"));
        assertFalse(Localizer.enterScreen("HelpScreen"));
        assertEquals("Help", Localizer.get("Title", "Pomoć"));
        assertEquals(" kb.</li><li>Upload: ", Localizer.get("lbl2_1", null));
        assertEquals("default", Localizer.get("no_such_key", "default"));
        Localizer.enterScreen("LogScreen");
        assertEquals("Log", Localizer.get("Title", "Dnevnik"));
        Localizer.setLanguage("sr");
        assertEquals("sr", Localizer.getLanguage());
        assertEquals("Dnevnik", Localizer.get("Title", "Dnevnik"));
        assertTrue(Localizer.enterScreen("HelpScreen"));
    }
}
