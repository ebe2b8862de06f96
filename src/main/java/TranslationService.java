/*
 * Sends a translation request as one blocking HTTP GET and pulls the needed fields out of the JSON
 * reply with a small string scanner. translate keeps the open connection and stream in static
 * fields so that abort can close them while a read blocks. The finally block also calls abort, so
 * every call releases both on its way out. The byte counters and detected source language describe
 * only the most recent call, and because all state is static, calls must not overlap.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Translates text with one HTTP GET to the MIDlet attribute Translate-Url. The reply is
 * {"responseData":{"translatedText":..,"detectedSourceLanguage":..},"responseDetails":..,
 * "responseStatus":200}. abort() closes the connection the running call reads.
 */
final class TranslationService {
    /** Source language code the service detected in the last call. */
    static String sourceName;

    /**
     * Held in fields only so that abort can reach them; both are null before the first call and
     * after each call ends.
     */
    private static HttpConnection connection;
    private static InputStream stream;
    /**
     * Set by abort; translate reads it to turn a failure or an early end caused by closing into
     * InterruptedIOException.
     */
    private static boolean aborted;
    private static int received;
    private static int sent;

    /**
     * An empty from asks the service to detect the source language.
     */
    static String translate(String text, String from, String to) throws IOException, AppException {
        final String base = UiManager.getApp().getAppProperty("Translate-Url");
        if (base == null) {
            throw new ConnectionNotFoundException("No Translate-Url");
        }
        // Only the text is encoded; from and to go in as given, joined by %7C, so for sr and fr
        // the pair reads langpair=sr%7Cfr.
        final String url = base + "?v=1.0&q=" + Dialog.urlEncode(text) + "&langpair=" + from + "%7C" + to;
        aborted = false;
        received = 0;
        // The request size is the URL length in characters.
        sent = url.length();
        final String reply;
        try {
            connection = (HttpConnection) Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            stream = connection.openInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch;
            // If abort closes the stream mid-read, the read may end or throw; in both cases the
            // aborted flag decides which exception is raised.
            while ((ch = stream.read()) != -1) {
                out.write(ch);
            }
            // Closing can end the stream normally, so a normal end is still checked against the
            // flag.
            if (aborted) {
                throw new InterruptedIOException("aborted");
            }
            // Set only on success, so a failed call reports 0 bytes received.
            received = out.size();
            reply = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            if (aborted) {
                throw new InterruptedIOException(e.toString());
            }
            throw e;
        } finally {
            // abort also sets aborted, which is why the flag is cleared again at the start of each
            // call.
            abort();
        }
        // After HTTP 200 the body still carries the service status, and errors such as a bad
        // language pair are reported there; a reply without responseStatus also throws.
        if (!"200".equals(field(reply, "responseStatus"))) {
            throw new AppException(field(reply, "responseDetails"));
        }
        sourceName = field(reply, "detectedSourceLanguage");
        return field(reply, "translatedText");
    }

    /**
     * {received, sent} bytes of the last call.
     */
    static int[] getSizes() {
        return new int[] {received, sent};
    }

    static void abort() {
        aborted = true;
        try {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
        stream = null;
        connection = null;
    }

    /**
     * Value of the first "name": member in the JSON text: a string with its escapes decoded, or a
     * bare number; null when absent or JSON null.
     */
    private static String field(String json, String name) {
        int i = json.indexOf("\"" + name + "\"");
        if (i < 0) {
            return null;
        }
        // Starts the colon search after the quoted name, then adds one to land just past the
        // colon.
        i = json.indexOf(':', i + name.length() + 2) + 1;
        while (i < json.length() && json.charAt(i) == ' ') {
            i++;
        }
        if (i >= json.length()) {
            return null;
        }
        // A bare value runs up to a comma, brace, bracket or whitespace; for example,
        // "responseStatus":200} yields 200.
        if (json.charAt(i) != '"') {
            int end = i;
            while (end < json.length() && ",}] \r\n".indexOf(json.charAt(end)) < 0) {
                end++;
            }
            final String bare = json.substring(i, end);
            return bare.equals("null") ? null : bare;
        }
        final StringBuffer sb = new StringBuffer();
        // Stops at the first unescaped quote; an escaped quote is consumed by the backslash
        // branch.
        for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\' && i + 1 < json.length()) {
                c = json.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                } else if (c == 'u' && i + 4 < json.length()) {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
