import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.BeforeClass;
import org.junit.Test;

/** TranslationService's request, reply parsing and errors, against a reply this test sets. */
public class TranslationServiceTest {
    static volatile String reply;
    static volatile int status = 200;
    static volatile long delay;
    static volatile String query;

    @BeforeClass
    public static void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t", x -> {
            query = x.getRequestURI().getQuery();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Emulator.start("Translate-Url: http://127.0.0.1:" + server.getAddress().getPort() + "/t\n");
    }

    @Test
    public void parsesTheReplyWithEscapes() throws Exception {
        reply = "{\"responseData\": {\"translatedText\":\"a \\\"b\\\" \\\\ c\\nd \\u010d\u0161\","
                + "\"detectedSourceLanguage\":\"sr\"}, \"responseDetails\": null, \"responseStatus\": 200}";
        assertEquals("a \"b\" \\ c\nd čš", TranslationService.translate("kuća i dom", "", "en"));
        assertEquals("sr", TranslationService.sourceName);
        assertEquals("v=1.0&q=kuća i dom&langpair=|en", query);
        assertEquals(reply.getBytes(StandardCharsets.UTF_8).length, TranslationService.getSizes()[0]);
    }

    @Test
    public void refusedRequestsAndHttpErrors() throws Exception {
        reply = "{\"responseData\":null,\"responseDetails\":\"invalid language pair\",\"responseStatus\":400}";
        try {
            TranslationService.translate("x", "sr", "ja");
            fail();
        } catch (AppException e) {
            assertTrue(e.toString().contains("invalid language pair"));
        }
        status = 500;
        try {
            TranslationService.translate("x", "sr", "en");
            fail();
        } catch (AppException e) {
            fail("not a service reply");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage().contains("500"));
        } finally {
            status = 200;
        }
    }

    @Test
    public void stopAbortsTheRunningTranslation() throws Exception {
        reply = "{\"responseData\":{\"translatedText\":\"late\"},\"responseStatus\":200}";
        delay = 3000;
        if (Emulator.screen() instanceof LanguagePickerScreen) {
            Emulator.key(Emulator.RIGHT_SOFT);
        }
        query = null;
        Thread stop = new Thread(() -> {
            Emulator.waitFor(() -> query != null && "Stop".equals(Emulator.screen().getRightLabel()));
            Emulator.key(Emulator.RIGHT_SOFT);
        });
        stop.start();
        String out = Emulator.translate("dobar dan");
        stop.join();
        delay = 0;
        assertTrue(out, out.contains("Translation stopped"));
        assertEquals("Translate", Emulator.screen().getRightLabel());
        try {
            TranslationService.abort();
            TranslationService.translate("x", "sr", "en");
        } catch (InterruptedIOException e) {
            fail("a new translation after a stop runs");
        }
    }
}
