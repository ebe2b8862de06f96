/*
 * Drives one long BaseScreen through the emulator to check three things: arrow keys skip captions
 * and land on check boxes, SELECT and a tap toggle the focused box, and the screen scrolls to
 * reach a box below thirty captions.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** BaseScreen's key and pointer navigation over focusable items on a long screen. */
public class BaseScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start("");
    }

    @Test
    public void arrowsMoveOverFocusableItemsAndScroll() {
        BaseScreen s = new BaseScreen() {
        };
        s.setTitle("T");
        s.setSoftKeys("L", "R");
        s.addItem(new Caption("top"));
        CheckBoxItem a = new CheckBoxItem(), b = new CheckBoxItem(), c = new CheckBoxItem();
        s.addItem(a);
        s.addItem(new Caption("between"));
        s.addItem(b);
        for (int i = 0; i < 30; i++) {
            s.addItem(new Caption("line " + i));
        }
        s.addItem(c);
        s.show();
        Emulator.settle();
        Emulator.paint();
        // Index 0 is a caption, so the first DOWN reaches a at 1 and the second skips the caption
        // at 2 to land on b at 3.
        Emulator.key(Emulator.DOWN);
        assertEquals(1, s.getSelectedIndex());
        Emulator.key(Emulator.DOWN);
        assertEquals(3, s.getSelectedIndex());
        Emulator.key(Emulator.SELECT);
        assertTrue(b.isChecked());
        // With c out of view, DOWN stops somewhere between b and c rather than jumping to c; the
        // loop then walks on until c is reached.
        Emulator.key(Emulator.DOWN);
        int next = s.getSelectedIndex();
        assertTrue(next > 3 && next < s.indexOf(c));
        for (int i = 0; i < 30 && s.getSelectedIndex() != s.indexOf(c); i++) {
            Emulator.key(Emulator.DOWN);
        }
        assertEquals(s.indexOf(c), s.getSelectedIndex());
        // The repaint after scrolling lets c.getY() give the position that the tap aims into.
        Emulator.paint();
        Emulator.tap(20, c.getY() + 2);
        assertTrue(c.isChecked());
        Emulator.key(Emulator.UP);
        assertTrue(s.getSelectedIndex() < s.indexOf(c));
    }
}
