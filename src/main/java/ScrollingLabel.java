import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling label that scrolls horizontally when its text is wider than the
 * available space. Scrolling starts when the item receives focus and stops when
 * focus is lost.
 *
 */
public abstract class ScrollingLabel extends Caption {
    private boolean active = true;
    private boolean pressed = false;
    /**
     * The label keeps the font of the theme that was current when it was created.
     */
    private Font font = UiManager.getTheme().getFont();
    private String labelText;
    private int textWidth;
    private int normalColor = UiManager.getTheme().getForegroundColor();
    private int focusColor = UiManager.getTheme().getFocusColor();
    /**
     * currentColor is assigned only here, so a focused, unpressed label uses the normal color.
     */
    private int currentColor = normalColor;
    private boolean scrolled = false;
    public boolean scroll_jed = true;
    public boolean paused = false;
    /** Becomes false once the first scroll layout pass completes. */
    private boolean firstTime = true;

    /** Horizontal scroll increment in pixels per tick. */
    public static int scrollSpeed = 1;

    /** Current horizontal pixel offset for scrolling. */
    private int offset = 1;
    /** Maximum scroll distance in pixels (text overflow). */
    private int maxScroll = 0;
    /** Timer interval in milliseconds between scroll ticks. */
    private int timerXDelay = 50;
    /** Number of scroll ticks since the last reset. */
    private int ticks = 0;
    /** Number of ticks the text stays still before it starts scrolling. */
    private int maxTicks = 1000 / timerXDelay;
    /** The repeating timer driving horizontal scroll animation. */
    private Timer timerX;

    /**
     * Creates a new scrolling label with the given text.
     *
     * @param text the label text
     */
    public ScrollingLabel(String text) {
        super(text);
        // Caption's constructor calls this class's setText, which never stores into Caption's
        // text, so only labelText holds the label text.
        this.labelText = text;
        this.firstTime = true;
    }

    /**
     * Sets the label text.
     *
     * @param labelText the new text
     */
    public final synchronized void setText(final String labelText) {
        // Nothing is invalidated; firstTime makes the next paint re-measure the text width.
        this.labelText = labelText;
        firstTime = true;
    }

    /**
     * Returns the current label text.
     *
     * @return the label text
     */
    public final String getText() {
        return labelText;
    }

    /**
     * Returns {@code true} if this label is active (selectable).
     *
     * @return active state
     */
    public final boolean isFocusable() {
        return active;
    }

    public final void handleKey(final int keyCode) {
        // -8 is the select/center soft key code
        if ((keyCode == -8) && active) {
            // For the select key, onSelect runs on press; for the pointer it runs on release.
            onSelect();
            pressed = true;
        }
        repaint();
        super.handleKey(keyCode);
    }

    public final void keyReleased(final int keyCode) {
        pressed = false;
        repaint();
        super.keyReleased(keyCode);
    }

    public final void handlePointerPressed(final int x, final int y) {
        if (active) {
            pressed = true;
        }
        repaint();
        super.handlePointerPressed(x, y);
    }

    public final void handlePointerReleased(final int x, final int y) {
        if (active) {
            pressed = false;
            onSelect();
        }
        repaint();
        super.handlePointerReleased(x, y);
    }

    public final void handlePointerDragged(final int x, final int y) {
        // Dragging clears only the pressed highlight; a later release still calls onSelect while
        // active.
        pressed = false;
        super.handlePointerDragged(x, y);
    }

    /**
     * Paints the label. When focused and the text is too wide to fit, starts a
     * timer that scrolls the text horizontally.
     *
     * @param g the graphics context
     * @param theme the theme providing colors and font
     * @param w the available width
     * @param h the available height
     * @param focus {@code true} if this item has focus
     */
    protected final void paint(final Graphics g, final Theme theme, final int w, final int h,
            final boolean focus) {
        // Losing focus stops scrolling and resets the offset. For example, 200 px of text in 120
        // px gives maxScroll 80 and offset 5.
        if (!focus) {
            stopTimer();
            if (textWidth < w) {
                maxScroll = 0;
                offset = 1;
            } else {
                maxScroll = textWidth - w;
                if (maxScroll < 5) {
                    maxScroll = 5;
                }
                offset = 5;
            }
        }
        // The content box is inset one pixel past the border. For w 120 and a 2 px border, boxW is
        // 114 and boxH is h minus 3.
        int border = paintFrame(g, theme, 0, w, h + 2, focus);
        border++;
        final int boxx = border;
        final int boxY = border;
        final int boxH = h - border;
        final int boxW = w - border * 2;
        if (!focus) {
            pressed = false;
        }
        int color_a, color_b;
        if (pressed) {
            // ThemeNight ignores the theme and configured colors and uses fixed ones.
            if (theme instanceof ThemeNight) {
                setColor(0xffffff);
                color_a = 0x33773A;
                color_b = 0x1F432D;
            } else {
                setColor(focusColor);
                color_a = theme.getBorderColor();
                color_b = theme.getShadowColor();
            }
        } else if (!pressed && focus) {
            if (theme instanceof ThemeNight) {
                setColor(0x000000);
                color_a = 0x66FF33;
                color_b = 0x33773A;
            } else {
                setColor(currentColor);
                color_a = 0xffffff;
                color_b = theme.getBorderColor();
            }
        } else {
            if (theme instanceof ThemeNight) {
                setColor(0x000000);
                color_a = 0x66FF33;
                color_b = 0x33773A;
            } else {
                setColor(normalColor);
                color_a = 0xffffff;
                color_b = theme.getBorderColor();
            }
        }

        Theme.fillGradient(g, boxx - 1, boxY - 1, boxW + 1, boxH + 1, true,
                color_a, color_b, 1.0);

        if (firstTime) {
            if (font == null) {
                font = UiManager.getTheme().getFont();
            }
            if (labelText != null) {
                textWidth = font.stringWidth(labelText);
            }
            // Text within one 'O' width of boxW gets offset 5 here, yet the timer below starts
            // only once the text is wider than boxW.
            if ((boxW - font.charWidth('O')) < textWidth) {
                maxScroll = textWidth - boxW;
                if (maxScroll < 5) {
                    maxScroll = 5;
                }
                offset = 5;
            } else {
                stopTimer();
                maxScroll = 0;
                offset = 1;
            }
            firstTime = false;
        }

        if ((textWidth > boxW) && focus) {
            // Only one timer runs at a time; stopTimer cancels it and clears the field.
            if (timerX == null) {
                timerX = new Timer();
                timerX.schedule(new ScrollTask(this), 0L, timerXDelay);
            }
            maxScroll = textWidth - boxW;
            if (maxScroll < 5) {
                maxScroll = 5;
            }
        } else if ((textWidth < boxW) && focus) {
            stopTimer();
            maxScroll = 0;
            offset = 1;
        }

        g.setFont(font);
        g.setColor(getColor());
        int x = 0;
        int anchor = getAlignment();
        int flags = anchor | Graphics.TOP;
        if (anchor == Graphics.LEFT) {
            x = 0;
        } else if (anchor == Graphics.HCENTER) {
            // Text that is too wide is drawn left-anchored, so scrolling starts from the left
            // edge.
            if (textWidth < boxW) {
                x = boxW / 2;
            } else {
                flags = Graphics.LEFT | Graphics.TOP;
            }
        } else if (textWidth < boxW) {
            x = boxW;
        } else {
            flags = Graphics.LEFT | Graphics.TOP;
        }
        // The offset shifts the text horizontally; even fitting text is drawn at least 1 px in.
        g.drawString(labelText, x + offset, 1, flags);
    }

    public final int[] measure(final Theme theme, final int w, final int h) {
        int textWidth1 = 0;
        // The height comes from the theme's title font, but the width comes from the label's own
        // font.
        final Font f = theme.getTitleFont();
        final int lineHeight = f.getHeight();
        final int aW = w - font.charWidth('O');
        if (labelText != null) {
            textWidth1 += font.stringWidth(labelText);
        }
        if (textWidth1 > aW) {
            textWidth1 = aW;
        }
        if (firstTime) {
            // The stored width is clamped to aW, but firstTime stays set, so paint recomputes the
            // full width.
            textWidth = textWidth1;
            if (textWidth1 > aW) {
                maxScroll = textWidth1 - aW;
                if (maxScroll < 5) {
                    maxScroll = 5;
                }
            }
        }
        return new int[] { w, lineHeight };
    }

    /** Stops the scroll timer */
    private void stopTimer() {
        if (timerX != null) {
            timerX.cancel();
            timerX = null;
            // The offset returns to 5, and the still period starts over, only if a timer was running.
            offset = 5;
            ticks = 0;
        }
    }

    /** Hiding the label stops the scroll timer; the next focused paint starts it again. */
    protected void onHide() {
        stopTimer();
        super.onHide();
    }

    /** Called when this label is selected */
    public abstract void onSelect();

    // Accessors for the top-level ScrollTask.
    static int getOffset(ScrollingLabel l) {
        return l.offset;
    }

    static void setOffset(ScrollingLabel l, int v) {
        l.offset = v;
    }

    static void shiftOffset(ScrollingLabel l, int d) {
        l.offset -= d;
    }

    static int getPauseTicks(ScrollingLabel l) {
        return l.ticks;
    }

    static void setPauseTicks(ScrollingLabel l, int v) {
        l.ticks = v;
    }

    static void incrementPauseTicks(ScrollingLabel l) {
        l.ticks++;
    }

    static int getPauseLimit(ScrollingLabel l) {
        return l.maxTicks;
    }

    static int getTextWidth(ScrollingLabel l) {
        return l.textWidth;
    }

    /**
     * Timer task that animates horizontal scrolling by moving the text
     * offset on each tick and restarting once the full text has been shown.
     *
     */
    class ScrollTask extends TimerTask {
        ScrollingLabel label;

        protected ScrollTask(final ScrollingLabel label) {
            this.label = label;
        }

        /** Advances the scroll by one tick. */
        public void run() {
            // With a 50 ms period, maxTicks is 20, which holds the text still for about one
            // second.
            if (label.ticks < label.maxTicks) {
                // hold the text still before scrolling starts
                label.ticks++;
                return;
            }
            // scrollSpeed is static and shared by all labels. With maxScroll 80 and speed 1, going
            // from 5 to -81 takes 86 ticks, about 4.3 s.
            label.offset -= scrollSpeed;
            if (label.offset < -label.maxScroll) {
                label.offset = 5;
                label.ticks = 0;
            }
            label.repaint();
        }
    }
}
