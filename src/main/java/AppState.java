/**
 * Application-wide state shared by the screens, the translation thread and the settings store.
 */
public final class AppState {
    /** Analytics on or off; loaded at start, flipped in the settings screen and saved. */
    static boolean analytics = true;
    /** Gates the key-7 SMS of the translation. */
    static boolean smsEnabled = true;
    /** Traffic since start, in kilobytes. */
    static float totalKb;
    /** Received and sent kilobytes of the last translation. */
    static float downloadKb;
    static float uploadKb;
    /** Fixed per-request estimate of the TCP/HTTP headers the byte counts leave out. */
    static float overheadKb = 1.0f;
    /** Outcome of the last error report SMS; shown once by the translate screen. */
    static String lastError = "";
}
