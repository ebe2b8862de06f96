/**
 * One log entry on the LogScreen: errors in red, warnings in orange, the rest in the theme colour.
 */
public final class LogItem extends Caption {
    public LogItem(LogEntry e) {
        super(e.toString());
        // Levels are singletons, so identity comparison works. FATAL keeps the theme colour.
        if (e.type == LogLevel.ERROR) {
            setColor(0xFF0000);
        } else if (e.type == LogLevel.WARN) {
            setColor(0xFF8000);
        }
    }
}
