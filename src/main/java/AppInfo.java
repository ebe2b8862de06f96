/**
 * Identifies the running application; the header is the first line of the error report SMS.
 */
final class AppInfo {
    /**
     * Built once when the class is first used, so UiManager.getApp() must already return the
     * running MIDlet by then.
     */
    static final String header = "Uni-Prevodilac " + UiManager.getApp().getAppProperty("MIDlet-Version")
            + " (" + System.getProperty("microedition.platform") + ")";
}
