/*
 * Checks HtmlTokenizer. scan returns the position after each token and fills type, source, tag and
 * the attribute lookup, while getOrigin and getDirectory cut a URL down to its origin or its
 * folder.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The help screen's HTML subset: tokens, entities, attributes and URL resolution. */
public class HtmlTokenizerTest {
    @Test
    public void scansTextTagsAndEntities() {
        String html = "a &amp; b&#269;&lt;<b>x</B ><img src='p.png' alt=q hidden>1 < 2";
        HtmlTokenizer t = new HtmlTokenizer(0, null, null);
        int pos = t.scan(html, 0);
        assertEquals(0, t.type);
        // Text runs up to the first tag, with named and numeric entities decoded; type 0 marks a
        // text token.
        assertEquals("a & bč<", t.source);
        pos = t.scan(html, pos);
        assertEquals("b", t.tag);
        assertFalse(t.isClosing());
        // The inner scan reads the text x; the closing tag </B > still matches b despite the
        // capital and the space.
        pos = t.scan(html, t.scan(html, pos));
        assertTrue(HtmlTokenizer.matchesTag(t.tag, "b"));
        assertTrue(t.isClosing());
        pos = t.scan(html, pos);
        assertEquals("img", t.tag);
        // Attribute names match regardless of case, a bare attribute gives an empty string and an
        // absent one gives null.
        assertEquals("p.png", t.attribute("SRC", true));
        assertEquals("q", t.attribute("alt", false));
        assertEquals("", t.attribute("hidden", false));
        assertNull(t.attribute("width", false));
        pos = t.scan(html, pos);
        // A < followed by a space stays text, so the rest forms one text token ending at the end
        // of the string.
        assertEquals("1 < 2", t.source);
        assertEquals(html.length(), pos);
        // Scanning at the end returns the same position and leaves the text empty.
        assertEquals(html.length(), t.scan(html, pos));
        assertEquals("", t.source);
        assertFalse(HtmlTokenizer.matchesTag(null, "b"));
    }

    @Test
    public void resolvesOriginAndDirectory() {
        assertEquals("http://h", HtmlTokenizer.getOrigin("http://h/p/q.html"));
        // The query is ignored when finding the last slash, so the /y after ? does not count.
        assertEquals("http://h/p", HtmlTokenizer.getDirectory("http://h/p/q.html?x=/y"));
        assertEquals("resource://", HtmlTokenizer.getOrigin("resource://a/b"));
        assertEquals("resource://", HtmlTokenizer.getDirectory("resource://x"));
        assertEquals("", HtmlTokenizer.getDirectory(""));
    }
}
