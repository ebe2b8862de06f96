/**
 * Log level; a message is kept when the current level's priority is at most the message's.
 */
public final class LogLevel {
    /**
     * Priorities rise with severity from 1 to 5. The keep test compares them, so their order
     * matters.
     */
    public static final LogLevel DEBUG = new LogLevel("Debug", 1);
    public static final LogLevel INFO = new LogLevel("Info", 2);
    public static final LogLevel WARN = new LogLevel("Warn", 3);
    public static final LogLevel ERROR = new LogLevel("Error", 4);
    public static final LogLevel FATAL = new LogLevel("Fatal", 5);

    public final int priority;
    private final String name;

    /**
     * Private, so these five constants are the only instances and == on levels is reliable.
     */
    private LogLevel(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String toString() {
        return name;
    }
}
