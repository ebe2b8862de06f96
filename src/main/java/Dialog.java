/*
 * Shows a semi-transparent framed panel with a title, an optional scaled icon and word-wrapped
 * body text, and also percent-encodes strings for URLs. show wraps the text (unless alignBottom is
 * set), builds the frame image in buildFrame and starts a Timer that runs ShowTask every 10 ms.
 * The package-level static helpers read and change a given dialog's position, labels and flags,
 * and dismiss stops that timer and hands a theme to UiManager. paint draws the frame at y with the
 * title and lines over it, and draws nothing until a frame exists. Text must be wrapped into lines
 * before buildFrame or paint runs, which setSize and show do.
 */
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog {
    // region fields
    private int[] pixels = null;
    /**
     * Frame image drawn by paint; while it is null, paint draws nothing and isOpen returns false.
     */
    private Image bar = null;
    private Image frame = null;
    /**
     * The icon as loaded from its file; icon holds the copy scaled to the title font height.
     */
    private Image rawIcon = null;
    private Image icon = null;
    /**
     * When set, show keeps the previous labels, lines, state and position and only rebuilds the
     * frame, and setSize puts the frame against the bottom edge instead of just below the screen.
     */
    private boolean alignBottom = false;
    /**
     * Read by isOpen and dismiss, set through setConfirmed.
     */
    private boolean confirmed = false;
    /**
     * Set by show and read through isShown.
     */
    private boolean shown = true;
    /**
     * True gives white text on a black-tinted frame; false uses the theme's foreground and
     * background colours.
     */
    private boolean whiteText = true;
    private boolean hidden = false;
    private boolean locked = false;
    private int width;
    private int height;
    /**
     * Share of the screen width the panel takes: a 240-pixel screen gives a 192-pixel panel.
     */
    private double widthRatio = 0.8;
    private String pendingText = "";
    /**
     * Character at which wrapText splits text into words.
     */
    private char wordSeparator = ' ';
    /**
     * Replaces textFont for good once the panel at medium size would be taller than the screen.
     */
    private Font smallFont;
    private Font textFont;
    private Font titleFont;
    private String cancelLabel;
    private String okLabel;
    private String title;
    // The title as set, before fitTitle cuts it; a new size or icon refits from it.
    private String fullTitle;
    private String text;
    private String savedLeftLabel;
    private String savedRightLabel;
    /**
     * Body text wrapped to the panel width; paint and buildFrame read its length, so it must be
     * set before either runs.
     */
    private String lines[];
    private int lineHeight;
    private int titleHeight;
    private Timer timer;
    private int y;
    private int animStep;
    /**
     * Alpha byte of the frame fill, 190 of 255, so the screen shows partly through.
     */
    private int alpha;
    /**
     * dialogHeight divided by maxHeight, worked out in buildFrame.
     */
    private float scale;
    private int maxHeight;
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Left edge of the panel, centred on the screen by buildFrame.
     */
    private int x;
    /**
     * When set, show replaces state with a new DialogState and dismiss passes a theme from it to
     * UiManager.
     */
    private boolean keepState;
    private DialogState state;
    // endregion fields

    public Dialog(int screenWidth, int screenHeight) {
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Heights are read again in buildFrame, since textFont can change to the small font.
        titleHeight = titleFont.getHeight();
        lineHeight = textFont.getHeight();
        lines = null;
        savedLeftLabel = "";
        savedRightLabel = "";
        cancelLabel = "Cancel";
        okLabel = "Ok";
        title = "Title";
        fullTitle = title;
        text = "Some text";
        y = 0;
        animStep = 15;
        alpha = 190;
        maxHeight = 200;
        scale = 1.0F;
        dialogWidth = 0;
        dialogHeight = 0;
        x = 0;
        state = new DialogState();
        keepState = true;
        width = screenWidth;
        height = screenHeight;
        // Same width rule as buildFrame, so setTitle can fit a title before any frame is built.
        dialogWidth = (int) (width * widthRatio);
    }

    public final void paint(Graphics g) {
        // No frame yet or cleared by clearBar: nothing is drawn, text included.
        if (bar == null) return;

        int i;
        g.drawImage(bar, width / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.setFont(titleFont);
        if (whiteText) {
            // Opaque white.
            g.setColor(16777215);
        } else {
            g.setColor(UiManager.getTheme().getForegroundColor());
        }

        if (icon != null) {
            // The icon sits 3 pixels in and the title starts 6 pixels after it, the same 3 + width
            // + 6 offset that fitTitle subtracts.
            g.drawImage(icon, x + 3, y + 1, 0);
            g.drawString(title, x + 3 + icon.getWidth() + 6, y + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(title, x + dialogWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        }

        // Divider under the title, inset 8 pixels on each side.
        g.drawLine(x + 8, y + 3 + titleHeight, x + dialogWidth - 8, y + 3 + titleHeight);
        g.setFont(textFont);

        for (i = 0; i < lines.length; ++i) {
            // Lines are centred, start 3 pixels below the divider and are spaced lineHeight + 2
            // apart.
            g.drawString(lines[i], x + dialogWidth / 2, y + 6 + titleHeight + i * (lineHeight + 2), Graphics.TOP | Graphics.HCENTER);
        }

    }

    /**
     * Sizes and centres the panel for the current lines and fonts and draws its image; also sets
     * x, scale and dialogHeight, which paint and the helpers use.
     */
    private Image buildFrame() {
        frame = null;
        titleHeight = titleFont.getHeight();
        lineHeight = textFont.getHeight();
        dialogWidth = (int) (width * widthRatio);
        // Example: 3 lines of 16 pixels under a 20-pixel title give 10 + 48 + 20 + 6 = 84 pixels.
        dialogHeight = 10 + lineHeight * lines.length + titleHeight + 6;
        // Too tall for the screen: fall back to the small font and rewrap, unless alignBottom
        // keeps the old lines; textFont stays small for later wraps too.
        if (dialogHeight > height) {
            if (Log.isDebugEnabled()) {
                Log.debug("(TransparentWidget)smallFont");
            }

            textFont = smallFont;
            lineHeight = smallFont.getHeight();
            if (!alignBottom)
                lines = wrapText(text, textFont, (int) (width * widthRatio));

            dialogHeight = 10 + lineHeight * lines.length + titleHeight + 5;
        }

        // In the 84-pixel example, scale is 84 / 200 = 0.42.
        scale = (float) dialogHeight / maxHeight;
        x = width / 2 - dialogWidth / 2;
        // frame was cleared at the start, so the image is rebuilt on every call.
        if (frame == null) {
            pixels = new int[dialogWidth * dialogHeight];
            int r = 0;
            int g = 0;
            int b = 0;
            // With white text r, g and b stay 0, so the fill is black.
            if (!whiteText) {
                r = UiManager.getTheme().getBackgroundColor() >> 16 & 255;
                g = UiManager.getTheme().getBackgroundColor() >> 8 & 255;
                b = UiManager.getTheme().getBackgroundColor() & 255;
            }

            // Example with white text: alpha 190 over black gives 0xBE000000.
            int argb = alpha << 24 | r << 16 | g << 8 | b;

            for (int i = 0; i < dialogWidth * dialogHeight; ++i) {
                pixels[i] = argb;
            }

            // Corners are fully transparent; top and left edges are black, bottom and right edges white.
            pixels[0] = 0 | r << 16 | g << 8 | b;
            pixels[1] = 0 | r << 16 | g << 8 | b;
            pixels[dialogWidth] = 0 | r << 16 | g << 8 | b;
            // -16777216 is opaque black and -1 opaque white; pixels (1,1) and (1,h-2) are black
            // and (w-2,1) and (w-2,h-2) white, one step in from each corner.
            pixels[dialogWidth + 1] = -16777216;

            int i;
            for (i = 2; i < dialogWidth - 1; ++i) {
                pixels[i] = -16777216;
            }

            pixels[dialogWidth - 2 + (dialogHeight - 2) * dialogWidth] = -1;

            for (i = 2; i < dialogWidth - 1; ++i) {
                pixels[i + (dialogHeight - 1) * dialogWidth] = -1;
            }

            // Runs after the top-edge loop, which also painted column dialogWidth - 2; this clears
            // that pixel again for the corner, so the order must stay.
            pixels[dialogWidth - 1] = 0 | r << 16 | g << 8 | b;
            pixels[dialogWidth - 2] = 0 | r << 16 | g << 8 | b;
            pixels[2 * dialogWidth - 1] = 0 | r << 16 | g << 8 | b;
            pixels[dialogWidth - 2 + dialogWidth] = -1;

            for (i = 2; i < dialogHeight - 2; ++i) {
                pixels[dialogWidth - 1 + i * dialogWidth] = -1;
            }

            pixels[1 + (dialogHeight - 2) * dialogWidth] = -16777216;

            for (i = 2; i < dialogHeight - 2; ++i) {
                pixels[i * dialogWidth] = -16777216;
            }

            // The bottom corners are cleared last for the same reason: the bottom-edge loop
            // reached column dialogWidth - 2.
            pixels[(dialogHeight - 2) * dialogWidth] = 0 | r << 16 | g << 8 | b;
            pixels[(dialogHeight - 1) * dialogWidth] = 0 | r << 16 | g << 8 | b;
            pixels[1 + (dialogHeight - 1) * dialogWidth] = 0 | r << 16 | g << 8 | b;
            pixels[dialogWidth - 1 + dialogWidth * (dialogHeight - 2)] = 0 | r << 16 | g << 8 | b;
            pixels[dialogWidth - 1 + dialogWidth * (dialogHeight - 1)] = 0 | r << 16 | g << 8 | b;
            pixels[dialogWidth - 2 + dialogWidth * (dialogHeight - 1)] = 0 | r << 16 | g << 8 | b;
            // processAlpha is true, so the transparent corners and the fill's alpha are kept.
            frame = Image.createRGBImage(pixels, dialogWidth, dialogHeight, true);
        }

        return frame;
    }

    public final void setSize(int screenWidth, int screenHeight) {
        width = screenWidth;
        height = screenHeight;
        // Rewraps with the current textFont, which may already be the small font.
        lines = wrapText(text, textFont, (int) (width * widthRatio));
        bar = null;
        // Must run before fitTitle, which measures against the dialogWidth worked out here.
        bar = buildFrame();
        if (!alignBottom) {
            // Places the frame just below the visible area; with alignBottom its bottom edge meets
            // the screen's.
            y = height;
        } else {
            y = height - bar.getHeight();
        }

        if (icon != null) {
            title = fitTitle(fullTitle, 3 + icon.getWidth() + 6);
        } else {
            title = fitTitle(fullTitle, 0);
        }

    }

    public final void paintSoftKeys(Graphics g, String left, boolean leftEnabled, String right, boolean rightEnabled, int width, int height) {
        // While the show timer runs, the right key goes to the theme as enabled whatever
        // rightEnabled says.
        if (timer != null) {
            UiManager.getTheme().paintSoftKeys(g, left, leftEnabled, right, true, width, height);
        } else {
            UiManager.getTheme().paintSoftKeys(g, left, leftEnabled, right, rightEnabled, width, height);
        }

    }

    public final boolean isOpen() {
        // True only once a frame exists and setConfirmed(true) has been called.
        return bar != null && confirmed;
    }

    /**
     * cancelLabel must not be null when alignBottom is unset.
     */
    public final void show(String cancelLabel, String okLabel, String leftLabel, String rightLabel, boolean fullScreen) {
        shown = true;
        if (!alignBottom) {
            // A fresh DialogState on each show; dismiss later passes it or its base theme to
            // UiManager.
            if (keepState) {
                state = null;
                state = new DialogState();
            }

            y = height;
            if (cancelLabel.compareTo("") == 0) {
                this.cancelLabel = "";
            } else {
                this.cancelLabel = cancelLabel;
            }

            this.okLabel = okLabel;
            this.savedLeftLabel = leftLabel;
            this.savedRightLabel = rightLabel;
            lines = wrapText(text, textFont, (int) (width * widthRatio));
        }

        bar = buildFrame();
        // Only one timer runs at a time: a repeat call while it runs prints a message and keeps
        // the running animation.
        if (timer == null) {
            timer = new Timer();
            ShowTask task = new ShowTask(this);
            timer.schedule(task, 0L, 10L);
        } else {
            System.out.println("Timer je vec Aktivan");
        }

    }

    /**
     * Fits the title into one line of dialogWidth - offset pixels. It is wrapped to that width
     * less the width of "..", leaving room to append the dots when more lines follow.
     */
    private String fitTitle(String title, int offset) {
        String titleLines[] = wrapText(title, titleFont, dialogWidth - (offset + titleFont.stringWidth("..")));
        String fitted;
        // No words at all: the title is returned as given.
        if (titleLines.length == 0) {
            fitted = title;
        } else if (titleLines.length == 1) {
            // A single line too wide to fit is cut to half its characters, with no dots.
            if (titleFont.stringWidth(titleLines[0]) < dialogWidth - offset) {
                fitted = titleLines[0];
            } else {
                fitted = titleLines[0].substring(0, titleLines[0].length() / 2);
            }
        } else if (titleFont.stringWidth(titleLines[0] + "..") < dialogWidth - offset) {
            // Several lines: the first plus ".." if that fits, else half of the first plus "..".
            // Example: "Network settings menu" wrapping to "Network settings" and "menu" gives
            // "Network settings..".
            fitted = titleLines[0] + "..";
        } else {
            fitted = titleLines[0].substring(0, titleLines[0].length() / 2) + "..";
        }

        return fitted;
    }

    /**
     * Fits against the current dialogWidth, which the constructor already set.
     */
    public final void setTitle(String title) {
        fullTitle = title;
        if (icon != null) {
            this.title = fitTitle(title, 3 + icon.getWidth() + 6);
        } else {
            this.title = fitTitle(title, 0);
        }

    }

    /**
     * Takes effect at the next wrap, in show without alignBottom or in setSize; nothing is redrawn
     * here.
     */
    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Code 1 selects theme colours; 0 and any other value select white text. Takes effect at the
     * next paint and frame build.
     */
    public final void setWhiteText(int code) {
        switch (code) {
            case 0:
                whiteText = true;
                break;
            case 1:
                whiteText = false;
                break;
            default:
                whiteText = true;
                break;
        }

    }

    /**
     * On a load failure both icons are cleared and the title is left as it was.
     */
    public final void loadIcon(String fileName) {
        try {
            rawIcon = Image.createImage(fileName);
        } catch (Exception e) {
            rawIcon = null;
            icon = null;
            return;
        }

        int[] rawImage = new int[rawIcon.getHeight() * rawIcon.getWidth()];
        rawIcon.getRGB(rawImage, 0, rawIcon.getWidth(), 0, 0, rawIcon.getWidth(), rawIcon.getHeight());
        // Scale the icon (nearest neighbour) so its height matches the title font.
        int iconSq = (int) ((float) titleFont.getHeight() / rawIcon.getHeight() * 100.0F);
        // Example: a 32 by 32 icon with a 16-pixel title font gives iconSq 50, so the icon becomes
        // 16 by 16.
        int iconWidth = iconSq * rawIcon.getWidth() / 100;
        int iconHeight = iconSq * rawIcon.getHeight() / 100;
        int[] rawIconNew = new int[iconHeight * iconWidth];
        // These locals shadow the fields x and y, so the panel position is untouched.
        int x = 0;
        int y = 0;
        // Total pixel counts of the source and scaled arrays, not widths.
        int srcW = rawImage.length;
        int dstW = rawIconNew.length;
        // Scale as a percentage of the source size: 50 in the example.
        int scaleY = iconHeight * 100 / rawIcon.getHeight();
        int scaleX = iconWidth * 100 / rawIcon.getWidth();

        // x and y advance after each pixel is read, so each destination row starts reading at
        // source column 0. The source index is clamped to stay within the array.
        for (int pos = 0; pos < dstW; ++pos) {
            // In the example, destination (x, y) reads source column 2x of row 2y, index 2x + 32 *
            // 2y.
            int posSrc = x * 100 / scaleX + rawIcon.getWidth() * (y * 100 / scaleY);
            if (posSrc >= srcW) {
                posSrc = srcW - 1;
            }

            if (posSrc < 0) {
                posSrc = 0;
            }

            rawIconNew[pos] = rawImage[posSrc];
            ++x;
            x %= iconWidth;
            if (x == 0) {
                ++y;
            }
        }

        icon = Image.createRGBImage(rawIconNew, iconWidth, iconHeight, true);
        // Refit the title now that the icon takes room on its left.
        title = fitTitle(fullTitle, 3 + icon.getWidth() + 6);
    }

    /**
     * Greedy word wrap: words split at wordSeparator join the current line until it is wider than
     * fitWidth; then the line without that word is emitted and a new line starts with the word. A
     * word wider than fitWidth stays whole on its own line. Example with room for "aa bb": "aa bb
     * cc" gives "aa bb" and "cc".
     */
    private String[] wrapText(String rawText, Font font, int fitWidth) {
        int lastPos = 0;
        int nextPos = rawText.indexOf(wordSeparator);
        Vector tmp = new Vector();
        StringBuffer sb = new StringBuffer();
        String pending = pendingText;

        while (lastPos != -1) {
            String start;
            // The first word starts at index 0; later words start one past the separator at
            // lastPos.
            if (lastPos == 0) {
                start = rawText.substring(lastPos, nextPos != -1 ? nextPos : rawText.length());
            } else {
                start = rawText.substring(lastPos + 1, nextPos != -1 ? nextPos : rawText.length());
            }

            // The loop ends after the word that follows the last separator, once nextPos has
            // become -1.
            lastPos = nextPos;
            nextPos = rawText.indexOf(wordSeparator, nextPos + 1);
            // Empty pieces from repeated separators are skipped.
            if (start.length() != 0) {
                if (sb.length() > 0) {
                    sb.append(wordSeparator);
                }

                sb.append(start);
                if (font.stringWidth(sb.toString()) > fitWidth) {
                    if (pending.length() > 0) {
                        // pending still holds the line as it was before this word.
                        tmp.addElement(pending);
                    }

                    sb.setLength(0);
                    sb.append(start);
                }

                pending = sb.toString();
            }
        }

        // Emits the last line.
        if (pending.length() > 0) {
            tmp.addElement(pending);
        }

        String[] out = new String[tmp.size()];
        tmp.copyInto(out);
        return out;
    }

    /**
     * Package-level accessors take the dialog as an argument; the setters return the value just
     * stored.
     */
    static int setAnimStep(Dialog dialog, int step) {
        return dialog.animStep = step;
    }

    static float getScale(Dialog dialog) {
        return dialog.scale;
    }

    static int getAnimStep(Dialog dialog) {
        return dialog.animStep;
    }

    static boolean isAlignBottom(Dialog dialog) {
        return dialog.alignBottom;
    }

    /**
     * moveUp and moveDown shift y and return the new value; a smaller y is higher on screen.
     */
    static int moveUp(Dialog dialog, int delta) {
        return dialog.y -= delta;
    }

    static int moveDown(Dialog dialog, int delta) {
        return dialog.y += delta;
    }

    static int getY(Dialog dialog) {
        return dialog.y;
    }

    static Image getBar(Dialog dialog) {
        return dialog.bar;
    }

    static int setY(Dialog dialog, int newY) {
        return dialog.y = newY;
    }

    static int getHeight(Dialog dialog) {
        return dialog.height;
    }

    /**
     * Stops the animation and, when keepState is set, sets the UiManager theme: the state's base
     * theme if the dialog was confirmed (open), else the state itself. Calling it again once the
     * timer is gone does nothing.
     */
    static void dismiss(Dialog d) {
        if (d.timer != null) {
            d.timer.cancel();
            d.timer = null;
            if (d.keepState) {
                if (d.confirmed) {
                    UiManager.setTheme(d.state.getBaseTheme());
                } else {
                    UiManager.setTheme(d.state);
                }
            }

        }
    }

    static boolean setAlignBottom(Dialog dialog, boolean value) {
        return dialog.alignBottom = value;
    }

    static boolean isShown(Dialog dialog) {
        return dialog.shown;
    }

    static String getCancelLabel(Dialog dialog) {
        return dialog.cancelLabel;
    }

    static String getOkLabel(Dialog dialog) {
        return dialog.okLabel;
    }

    static String getSavedLeftLabel(Dialog dialog) {
        return dialog.savedLeftLabel;
    }

    static String getSavedRightLabel(Dialog dialog) {
        return dialog.savedRightLabel;
    }

    static boolean setConfirmed(Dialog dialog, boolean value) {
        return dialog.confirmed = value;
    }

    static boolean isConfirmed(Dialog dialog) {
        return dialog.confirmed;
    }

    /**
     * Clears the frame, so paint stops drawing and isOpen turns false; returns null.
     */
    static Image clearBar(Dialog dialog, Image image) {
        dialog.bar = null;
        return dialog.bar;
    }

    /**
     * Percent-encodes the UTF-8 bytes of value, so "a b" becomes "a%20b".
     */
    public static String urlEncode(String value) {
        return encode(null, value, "UTF-8");
    }

    /**
     * Percent-encodes the bytes of str in enc, which defaults to UTF-8 when null, and falls back
     * to the platform default encoding if enc is not supported. str must not be null.
     */
    public static String encode(byte[] value, String str, String enc) {
        if (str == null) {
            throw new IllegalArgumentException("String must not be null");
        } else {
            if (enc == null) {
                enc = "UTF-8";
            }

            ByteArrayInputStream stream;
            try {
                if (str == null) {
                    stream = new ByteArrayInputStream(null);
                } else {
                    stream = new ByteArrayInputStream(str.getBytes(enc));
                }
            } catch (UnsupportedEncodingException e) {
                if (str == null) {
                    stream = new ByteArrayInputStream(null);
                } else {
                    stream = new ByteArrayInputStream(str.getBytes());
                }
            }

            int ch = stream.read();
            StringBuffer buf = new StringBuffer();

            while (ch >= 0) {
                // ASCII letters, digits and . - * _ pass through unchanged.
                if (ch >= 97 && ch <= 122 || ch >= 65 && ch <= 90 || ch >= 48 && ch <= 57 || ch == 46 || ch == 45 || ch == 42 || ch == 95) {
                    buf.append((char) ch);
                } else if (ch == 32) {
                    // Space becomes %20 rather than +.
                    buf.append("%20");
                } else if (ch < 128) {
                    buf.append(toPercentEscape(ch));
                } else if (ch < 224) {
                    // Bytes from 128 up are read as UTF-8 lead bytes: below 0xE0 one continuation
                    // byte follows, below 0xF0 two, otherwise three, and each is escaped. Example:
                    // "é" is C3 A9 and becomes %C3%A9.
                    buf.append(toPercentEscape(ch));
                    buf.append(toPercentEscape(stream.read()));
                } else if (ch < 240) {
                    buf.append(toPercentEscape(ch));
                    buf.append(toPercentEscape(stream.read()));
                    buf.append(toPercentEscape(stream.read()));
                } else {
                    buf.append(toPercentEscape(ch));
                    buf.append(toPercentEscape(stream.read()));
                    buf.append(toPercentEscape(stream.read()));
                    buf.append(toPercentEscape(stream.read()));
                }

                ch = stream.read();
            }

            return buf.toString();
        }
    }

    /**
     * Uppercase hex, padded to two digits: 10 gives "%0A" and 200 gives "%C8".
     */
    private static String toPercentEscape(int ch) {
        String hex = Integer.toHexString(ch);
        return (ch < 16 ? "%0" : "%") + hex.toUpperCase();
    }

    private Dialog() {}
}
