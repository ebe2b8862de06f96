/**
 * One log message with its level; the ring buffer in Log reuses entries through update.
 */
public final class LogEntry {
    LogLevel type;
    String message;

    /**
     * Routes through update so that new and reused entries are set the same way.
     */
    LogEntry(LogLevel type, String message) {
        update(type, message);
    }

    void update(LogLevel type, String message) {
        this.type = type;
        this.message = message;
    }

    public String toString() {
        return "[" + type + "] " + message;
    }
}
