import java.util.Hashtable;

/**
 * UI strings. The table for the chosen language is read from /res/lang/&lt;lang&gt;.txt
 * ([Section] headings, key=value lines, # comments); a key missing there, or a missing file,
 * gives the default the caller passes (the Serbian text).
 */
public final class Localizer {
    /**
     * Holds the code passed to setLanguage, which is also recorded in entered. Empty until the
     * first call, so every section counts as changed at first.
     */
    private static String language = "";
    private static Hashtable table = new Hashtable();
    private static String section = "";
    /** Section name to the language it was last entered under. */
    private static final Hashtable entered = new Hashtable();

    public static synchronized String getLanguage() {
        return language;
    }

    public static synchronized void setLanguage(String lang) {
        language = lang;
        // A fresh table, so no key from the previous language survives into the new one.
        table = new Hashtable();
        final String text = ResourceReader.readUtf8Resource("/res/lang/" + lang + ".txt");
        String heading = "";
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(pos, end);
            // Skips the '\n'. For a last line without one, end is the text length, so the loop
            // ends.
            pos = end + 1;
            // Lines may end in CRLF. Removing the '\r' keeps it out of headings and values.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            if (line.charAt(0) == '[' && line.endsWith("]")) {
                heading = line.substring(1, line.length() - 1);
                continue;
            }
            final int eq = line.indexOf('=');
            // Lines with no '=' or an empty key are skipped. The value is everything after the
            // first '=', so it may contain '='. Keys before any heading are stored under "/key".
            if (eq > 0) {
                table.put(heading + "/" + line.substring(0, eq), line.substring(eq + 1));
            }
        }
    }

    /**
     * Selects the section get reads. Returns true when the section was never entered or was last
     * entered under another language, so the caller rebuilds its labels.
     */
    public static synchronized boolean enterScreen(String name) {
        section = name;
        // A section never entered gives null here, which counts as changed.
        final boolean changed = !language.equals(entered.get(name));
        entered.put(name, language);
        return changed;
    }

    public static synchronized String get(String key, String def) {
        final String value = (String) table.get(section + "/" + key);
        return (value != null) ? value : def;
    }
}
