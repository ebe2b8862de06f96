import static org.junit.Assert.*;

import org.junit.Test;

/** The log's level filter and its ring buffer of the last 25 entries. */
public class LogTest {
    @Test
    public void keepsTheNewestEntriesAtOrAboveTheLevel() {
        Log.reset();
        Log.setLevel(LogLevel.WARN);
        Log.debug("hidden");
        Log.warn("w");
        Log.error("e", new IllegalStateException("why"));
        LogEntry[] entries = Log.getEntries();
        assertEquals(2, entries.length);
        assertEquals("[Warn] w", entries[0].toString());
        assertEquals(LogLevel.ERROR, entries[1].type);
        assertTrue(entries[1].message.contains("why"));
        assertFalse(Log.isDebugEnabled());
        Log.setLevel(LogLevel.DEBUG);
        for (int i = 1; i <= 30; i++) {
            Log.debug("m" + i);
        }
        entries = Log.getEntries();
        assertEquals(25, entries.length);
        assertEquals("m6", entries[0].message);
        assertEquals("m30", entries[24].message);
        Log.reset();
        assertEquals(0, Log.getEntries().length);
    }
}
