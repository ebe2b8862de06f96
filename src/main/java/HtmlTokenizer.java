/**
 * Splits HTML text into tokens, one per scan call: type 0 is decoded text, type 1 a tag with its
 * name and raw attribute text. Also resolves the origin and directory of a URL.
 */
final class HtmlTokenizer {

    int type;
    String tag;
    String source;
    private boolean closing = false;

    HtmlTokenizer(int type, String tag, String source) {
        this.type = type;
        this.tag = tag;
        this.source = source;
    }

    /**
     * Reads one token starting at pos and returns the position after it. A '<' followed by a
     * non-blank character starts a tag, which runs to the next '>' or the end of the text.
     */
    int scan(String text, int pos) {
        int length = text.length();
        closing = false;
        // Cleared so a text token never carries the previous tag name.
        tag = null;
        if (pos < length && isTagStart(text, pos)) {
            type = 1;
            // A '>' inside a quoted attribute value also ends the tag.
            int end = text.indexOf('>', pos);
            if (end == -1) {
                end = length;
            }
            int start = pos + 1;
            // Safe: isTagStart already proved a char exists after '<'.
            if (text.charAt(start) == '/') {
                closing = true;
                start++;
            }
            int nameEnd = start;
            while (nameEnd < end) {
                char c = text.charAt(nameEnd);
                // The name stops at blanks or '/', so "<br/>" gives tag "br" and source "/".
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '/') {
                    break;
                }
                nameEnd++;
            }
            tag = text.substring(start, nameEnd);
            source = text.substring(nameEnd, end);
            // An unclosed tag swallows the rest of the text.
            return end < length ? end + 1 : length;
        }

        type = 0;
        StringBuffer b = new StringBuffer();
        while (pos < length) {
            char c = text.charAt(pos);
            // A '<' followed by a blank stays text, so "a < b" is one text token.
            if (isTagStart(text, pos)) {
                break;
            }
            pos++;
            if (c == '&') {
                int semi = text.indexOf(';', pos);
                // Only names of at most 8 chars are tried; anything else keeps the '&' literally.
                if (semi != -1 && semi - pos <= 8) {
                    String name = text.substring(pos, semi);
                    char decoded = 0;
                    if (name.equals("amp")) {
                        decoded = '&';
                    } else if (name.equals("lt")) {
                        decoded = '<';
                    } else if (name.equals("gt")) {
                        decoded = '>';
                    } else if (name.equals("quot")) {
                        decoded = '"';
                    } else if (name.equals("nbsp")) {
                        decoded = '\u00A0';
                    } else if (name.startsWith("#")) {
                        try {
                            // Decimal only: "&#x41;" fails to parse and stays as written; larger
                            // values are cut to 16 bits.
                            decoded = (char) Integer.parseInt(name.substring(1));
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Unknown names, and "&#0;", leave the '&' and the following text unchanged.
                    if (decoded != 0) {
                        c = decoded;
                        pos = semi + 1;
                    }
                }
            }
            b.append(c);
        }
        source = b.toString();
        return pos;
    }

    private static boolean isTagStart(String text, int pos) {
        // A '<' as the last char is text.
        if (text.charAt(pos) != '<' || pos + 1 >= text.length()) {
            return false;
        }
        char c = text.charAt(pos + 1);
        return c != ' ' && c != '\t' && c != '\r' && c != '\n';
    }

    boolean isClosing() {
        return closing;
    }

    /**
     * Value of name="v", name='v' or name=v in the tag's attribute text; "" for a bare name and
     * null when the attribute is absent.
     */
    String attribute(String name, boolean ignoreCase) {
        if (type != 1 || source == null) {
            return null;
        }
        int length = source.length();
        int pos = 0;
        while (pos < length) {
            char c = source.charAt(pos);
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '/') {
                pos++;
                continue;
            }
            int start = pos;
            // A name ends at '=', a blank or '/'.
            while (pos < length && "= \t\r\n/".indexOf(source.charAt(pos)) == -1) {
                pos++;
            }
            String key = source.substring(start, pos);
            // Only spaces, not tabs or newlines, may surround the '='.
            while (pos < length && source.charAt(pos) == ' ') {
                pos++;
            }
            String value = "";
            if (pos < length && source.charAt(pos) == '=') {
                pos++;
                while (pos < length && source.charAt(pos) == ' ') {
                    pos++;
                }
                if (pos < length && (source.charAt(pos) == '"' || source.charAt(pos) == '\'')) {
                    char quote = source.charAt(pos++);
                    int end = source.indexOf(quote, pos);
                    if (end == -1) {
                        // An unclosed quote runs to the end; pos then passes length and the loop
                        // stops.
                        end = length;
                    }
                    value = source.substring(pos, end);
                    pos = end + 1;
                } else {
                    start = pos;
                    // An unquoted value ends only at a blank, so href=a/b keeps the slash.
                    while (pos < length && " \t\r\n".indexOf(source.charAt(pos)) == -1) {
                        pos++;
                    }
                    value = source.substring(start, pos);
                }
            }
            // The first matching name wins; later duplicates are never reached.
            if (ignoreCase ? key.equalsIgnoreCase(name) : key.equals(name)) {
                return value;
            }
        }
        return null;
    }

    static boolean matchesTag(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    /**
     * "http://h/p" gives "http://h" and any "resource://" URL gives "resource://"; anything else
     * is returned unchanged.
     */
    static String getOrigin(String url) {
        if (url.startsWith("resource://")) {
            return "resource://";
        }
        int start = url.indexOf("//");
        if (start == -1) {
            return url;
        }
        int end = url.indexOf('/', start + 2);
        return end == -1 ? url : url.substring(0, end);
    }

    /**
     * Cuts before the last '/' after the scheme's "//" and before any '?'; "resource://x" gives
     * "resource://". Without such a slash the URL is returned unchanged.
     */
    static String getDirectory(String url) {
        int end = url.indexOf('?');
        if (end == -1) {
            end = url.length();
        }
        int start = url.indexOf("//");
        start = start == -1 ? 0 : start + 2;
        int slash = url.lastIndexOf('/', end - 1);
        if (slash >= start) {
            return url.substring(0, slash);
        }
        if (url.startsWith("resource://")) {
            return "resource://";
        }
        return url;
    }
}
