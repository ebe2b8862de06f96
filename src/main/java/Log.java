/**
 * Simple logging class used to log messages at various levels of importance.
 */
public final class Log {
	/**
	 * Capacity of the ring buffer. Once it is full, each new message replaces the oldest.
	 */
	private static int size = 25;

	private static LogEntry[] entries;
	/**
	 * start and end are -1 while the buffer is empty, otherwise the slots of the oldest and the
	 * newest entry.
	 */
	private static int start;
	private static int end;

	private static LogLevel level = LogLevel.DEBUG;

	// set up system log
	static {
		reset();
	}

	/**
	 * Get logging level, all messages with severity higher or equal to this
	 * value will appear in the log.
	 * 
	 * @return current log level
	 */
	public static LogLevel getLevel() {
		return Log.level;
	}

	/**
	 * Set logging level
	 */
	public static void setLevel(LogLevel l) {
		Log.level = l;
	}

	/**
	 * Log trace message. These messages are most verbose and are supposed to
	 * describe application behaviour in great detail.
	 * 
	 * @param s
	 *            message you wish to log
	 */
	public static void debug(String s) {
		// A message passes when the current level's priority is at most the message's priority.
		if (Log.level.priority <= LogLevel.DEBUG.priority) {
			writeEntry(s, LogLevel.DEBUG, null);
		}
	}

	/**
	 * Log info message.
	 * 
	 * @param s
	 *            message you wish to log
	 */
	public static void logInfo(String s) {
		if (Log.level.priority <= LogLevel.INFO.priority) {
			writeEntry(s, LogLevel.INFO, null);
		}
	}

	/**
	 * Log info level message with exception data.
	 * 
	 * @param s
	 *            message you wish to log
	 * @param t
	 *            exception object, for which message and stack trace will be
	 *            stored in log
	 */
	public static void logInfoWithError(String s, Throwable t) {
		if (Log.level.priority <= LogLevel.INFO.priority) {
			writeEntry(s, LogLevel.INFO, t);
		}
	}

	/**
	 * Log warning message.
	 * 
	 * @param s
	 *            message you wish to log
	 */
	public static void warn(String s) {
		if (Log.level.priority <= LogLevel.WARN.priority) {
			writeEntry(s, LogLevel.WARN, null);
		}
	}

	/**
	 * Log warning level message with exception data.
	 * 
	 * @param s
	 *            message you wish to log
	 * @param t
	 *            exception object, for which message and stack trace will be
	 *            stored in log
	 */
	public static void logWarningWithError(String s, Throwable t) {
		if (Log.level.priority <= LogLevel.WARN.priority) {
			writeEntry(s, LogLevel.WARN, t);
		}
	}

	/**
	 * Log error message.
	 * 
	 * @param s
	 *            message you wish to log
	 */
	public static void error(String s) {
		if (Log.level.priority <= LogLevel.ERROR.priority) {
			writeEntry(s, LogLevel.ERROR, null);
		}
	}

	/**
	 * Log error level message with exception data.
	 * 
	 * @param s
	 *            message you wish to log
	 * @param t
	 *            exception object, for which message and stack trace will be
	 *            stored in log
	 */
	public static void error(String s, Throwable t) {
		if (Log.level.priority <= LogLevel.ERROR.priority) {
			writeEntry(s, LogLevel.ERROR, t);
		}
	}

	/**
	 * Check if logging level is trace level.
	 * 
	 * @return true if logging level is at least trace
	 */
	public static boolean isDebugEnabled() {
		return Log.level.priority <= LogLevel.DEBUG.priority;
	}

	/**
	 * The console line shows only msg. The stored entry also carries the exception's toString.
	 */
	private static synchronized void writeEntry(String msg, LogLevel severity,
			Throwable e) {
		if (msg == null) {
			msg = "";
		}

		String msg2 = msg;
		if (e != null) {
			msg2 = msg2 + "\n" + e.toString();
		}

		System.err.print("[");
		System.err.print(severity);
		System.err.print("] ");
		System.err.println(msg);

		if (e != null) {
			e.printStackTrace();
		}

		// When end catches start, the buffer is full: the oldest slot's entry is reused through
		// update and start moves on. The first write sets both end and start to 0.
		end = (end + 1) % size;

		if (end == start) {
			entries[end].update(severity, msg2);
			start = (start + 1) % size;
		} else {
			entries[end] = new LogEntry(severity, msg2);

			if (start < 0) {
				start = 0;
			}
		}
	}

	/**
	 * Returns entries oldest first. Example: after 27 writes, end is 1 and start is 2, and all 25
	 * entries come back starting from slot 2.
	 */
	public static synchronized LogEntry[] getEntries() {
		int length;
		if (end < 0) {
			length = 0;
		} else if (end >= start) {
			length = end - start + 1;
		} else {
			length = size;
		}

		LogEntry[] recentEntries = new LogEntry[length];

		for (int i = 0; i < length; i++) {
			int ofs = end - i;
			if (ofs < 0) {
				ofs = size + ofs;
			}
			recentEntries[length - i - 1] = entries[ofs];
		}

		return recentEntries;
	}

	public static synchronized void reset() {
		start = -1;
		end = -1;

		entries = new LogEntry[size];
	}
}
