/*
 * Builds one hit URL per AnalyticsEvent, opens it through the MIDP Connector, reads the whole
 * reply and records the traffic in lastRequestSize. getInstance hands out one shared instance, and
 * track looks up Analytics-Url on every call.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends analytics hits as GET requests to the MIDlet attribute Analytics-Url; without that
 * attribute tracking is off.
 */
final class Analytics {
    private static Analytics instance;

    /** Sent plus received bytes of the last hit; 0 when nothing was sent. */
    int lastRequestSize;

    private final String account;
    private final Random random = new Random();

    private Analytics(String account) {
        this.account = account;
    }

    /**
     * Only the first call's account is used; later arguments are ignored.
     */
    static synchronized Analytics getInstance(String account) {
        if (instance == null) {
            instance = new Analytics(account);
        }
        return instance;
    }

    void track(AnalyticsEvent e) {
        // Reset first so an early return or a failed request leaves 0.
        lastRequestSize = 0;
        final String base = UiManager.getApp().getAppProperty("Analytics-Url");
        if (base == null) {
            return;
        }
        HttpConnection c = null;
        InputStream in = null;
        try {
            // Masking clears the sign bit, so the random utmn number is never negative.
            String url = base + "?utmwv=4.3&utmn=" + (random.nextInt() & 0x7fffffff)
                    + "&utmac=" + Dialog.urlEncode(account) + "&utmsr=" + e.width + "x" + e.height
                    + "&utmp=" + Dialog.urlEncode(e.page);
            if (e.category != null) {
                url += "&utmt=event&utme=5(" + Dialog.urlEncode(e.category) + "*"
                        + Dialog.urlEncode(e.action) + ")"
                        + ((e.value != null) ? "(" + e.value + ")" : "");
            }
            c = (HttpConnection) Connector.open(url);
            in = c.openInputStream();
            int n = 0;
            while (in.read() != -1) {
                n++;
            }
            // URL characters count as sent bytes and body bytes as received; headers are not
            // counted. On an exception this line is skipped and the size stays 0.
            lastRequestSize = url.length() + n;
        } catch (Exception ex) {
            Log.warn("Analytics " + ex.toString());
        } finally {
            // Close failures are ignored so they never replace the warning already logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
