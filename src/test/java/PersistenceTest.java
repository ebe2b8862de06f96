import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record round trip through RMS: deleteAll clears, save adds then updates, load loads. */
public class PersistenceTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("");
    }

    @Test
    public void recordRoundTrip() throws Exception {
        PlatformFactory factory = PlatformFactory.getInstance();
        factory.deleteAll(TranslationRecord.class);
        RecordSlot slot = factory.find(TranslationRecord.class, null, null);
        assertEquals(0, slot.getCount());
        TranslationRecord record = new TranslationRecord();
        record.setTranslatedText("sr");
        record.setEnabled(false);
        int id = factory.save(record);
        assertEquals(id, record.getPosition());
        record.setTranslatedText("en");
        assertEquals(id, factory.save(record));
        assertEquals(1, slot.getCount());
        TranslationRecord loaded = new TranslationRecord();
        slot.load(0, loaded);
        assertNull(loaded.getSourceText());
        assertEquals("en", loaded.getTranslatedText());
        assertFalse(loaded.isEnabled());
        assertEquals(id, loaded.getPosition());
        factory.deleteAll(TranslationRecord.class);
        assertEquals(0, slot.getCount());
        factory.save(record);
        assertEquals(1, slot.getCount());
    }
}
