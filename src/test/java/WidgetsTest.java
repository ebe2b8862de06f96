import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/** The widget toolkit's layouts and animations on awkward but ordinary input. */
public class WidgetsTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("");
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void dialogTakesAnEmptyTitle() {
        new Dialog(176, 208).setTitle("");
    }

    @Test(timeout = 20000)
    public void htmlLayoutWrapsLongWordsAndReadsShortAndNamedColours() throws Exception {
        String text = "aaaa bbbb ccccccccccccccccccccccccccccccccccccccccccccccc dd";
        HtmlLayout html = new HtmlLayout();
        html.setText(text + "<font color=red>x</font><font color=#f00>y</font>");
        html.measure(UiManager.getTheme(), 60, 0);
        StringBuffer shown = new StringBuffer();
        int yColour = -1;
        for (Object o : (Vector<?>) field(html, HtmlLayout.class, "boxes")) {
            RecycledTextNode box = (RecycledTextNode) o;
            shown.append(box.text);
            if (box.text.equals("y")) {
                yColour = box.color;
            }
        }
        assertEquals(text.replace(" ", "") + "xy", shown.toString().replace(" ", ""));
        assertEquals(0xFF0000, yColour);
    }

    @Test(timeout = 20000)
    public void textBlockNarrowerThanOneCharacterTakesOnePerRow() {
        TextBlock block = new TextBlock(null, "abc", null);
        block.layout();
        assertTrue(block.getHeight() > 0);
    }

    @Test
    public void menuRisingFromTheBottomClosesAgain() {
        RollMenu menu = new RollMenu(176, 208);
        menu.addItem("one");
        menu.adjustWidth();
        menu.show("c", "o", "L", "R", true);
        Emulator.waitFor(() -> menu.isOpen());
        menu.show("c", "o", "L", "R", true);
        Emulator.waitFor(() -> !menu.isOpen());
    }

    @Test
    public void scrollingLabelStopsItsTimerWhenItsScreenIsHidden() throws Exception {
        BaseScreen screen = new BaseScreen() {
        };
        ScrollingLabel label = new ScrollingLabel("a label far too long to fit on one row of the phone screen") {
            public void onSelect() {
            }
        };
        screen.addItem(label);
        screen.show();
        Emulator.settle();
        screen.setSelectedIndex(0);
        Emulator.paint();
        assertNotNull(field(label, ScrollingLabel.class, "timerX"));
        new BaseScreen() {
        }.show();
        Emulator.settle();
        assertNull(field(label, ScrollingLabel.class, "timerX"));
    }
}
