/*
 * Provides a red-toned theme for an lcdui interface: fixed colours, most packed from RGB
 * components, plus painting of the title bar, soft-key strip and item backgrounds with vertical
 * gradients. paintTitle measures the title, and when it is wider than the bar it starts one shared
 * Timer running ScrollTask3 every scrollPeriod milliseconds. When the title fits again, it cancels
 * that timer and resets the offset. Scroll state is static, so every instance shares it, and the
 * static accessors below read and change it.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShineRedTheme extends Theme {
	private static int scrollPeriod = 40;
	public static int scrollSpeed = 1;
	public static boolean scrollEnabled = true;
	public static boolean invertFlag = false;
	/**
	 * Horizontal position of the scrolling title. It becomes more negative with each advanceScroll
	 * and returns to 0 on reset.
	 */
	private static int scrollOffset = 0;
	/**
	 * Title width plus the " << " separator when the title lacks one 'O' of slack, else 0; e.g. a
	 * 150 px title with a 20 px separator gives 170.
	 */
	private static int overflowWidth = 0;
	private static Timer scrollTimer;

	public final int getBackgroundColor() {
		return toRgb(255, 235, 235);
	}
	public final int getForegroundColor() {
		return 0x802020;
	}
	public final int getBorderColor() {
		return 0x802020;
	}
	public final int getShadowColor() {
		return 0xFF5050;
	}
	public final int getHighlightColor() {
		return toRgb(255, 105, 105);
	}
	public final int getSelectionColor() {
		return toRgb(15, 7, 7);
	}

	public final int getMenuColor() { return toRgb(0, 0, 0); }
	public final int getMenuTextColor() { return toRgb(255, 255, 255); }
	public final int getSoftKeyColor() { return toRgb(192, 192, 192); }
	public final int getScrollBarColor() { return getHighlightColor(); }
	public final int getIconColor() { return getSelectionColor(); }
	public final int getSeparatorColor() { return getMenuColor(); }
	public final int getFocusColor() { return getMenuTextColor(); }
	public final int getErrorColor() { return getBorderColor(); }
	public final int getHintColor() { return getSoftKeyColor(); }
	public final int getLinkColor() { return toRgb(80, 0, 0); }
	public final int getDisabledColor() { return toRgb(255, 0, 0); }

	public final void paintTitle(Graphics g, String title, int width, int height) {
		paintBackground(g, width, height);

		int textWidth = 0;
		Font titleFont = UiManager.getTheme().getTitleFont();
		if (title != null) {
			textWidth = titleFont.stringWidth(title);
		}

		int space = titleFont.charWidth('O');

		// This threshold is one 'O' width stricter than the one that starts the timer, so
		// overflowWidth can be set while the title still draws centred.
		if (width - space < textWidth) {
			String scrollText = " << ";
			int margin = titleFont.stringWidth(scrollText);
			overflowWidth = textWidth + margin;
		} else {
			overflowWidth = 0;
		}

		// Titles wider than the bar scroll on a timer; otherwise the timer is stopped
		if (textWidth > width) {
			// The timer is created only once, so repeated paints while scrolling do not stack
			// extra tasks.
			if (scrollTimer == null) {
				scrollTimer = new Timer();
				scrollTimer.schedule(new ScrollTask3(), 0, scrollPeriod);
			}
		} else {
			if (scrollTimer != null) {
				scrollTimer.cancel();
				scrollTimer = null;
				scrollOffset = 0;
			}
		}

		if (title != null) {
			g.setFont(titleFont);
			g.setColor(UiManager.getTheme().getFocusColor());
			int fontH = titleFont.getHeight();
			int screenTop = g.getClipY();
			int screenBottom = screenTop + g.getClipHeight();
			// Text is drawn only when the clip starts within the font height, i.e. the clip
			// overlaps the title row.
			if (fontH >= screenTop && screenBottom >= 0) {
				if (textWidth > width) {
					// The title is repeated after the separator so a second copy follows the first
					// as it moves left.
					String fullText = title + " << " + title;
					g.drawString(fullText, scrollOffset, 0, 0);
				} else {
					g.drawString(title, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}

		g.setColor(UiManager.getTheme().getSeparatorColor());
		g.drawLine(0, height - 1, width, height - 1);
	}

	/**
	 * Subtracts n from the offset and returns the result; e.g. an offset of -10 with n of 1
	 * becomes -11.
	 */
	static int advanceScroll(int n) {
		scrollOffset -= n;
		return scrollOffset;
	}

	static int getScrollOffset() {
		return scrollOffset;
	}

	static int getOverflowWidth() {
		return overflowWidth;
	}

	/**
	 * Ignores n and always returns 0.
	 */
	static int resetScroll(int n) {
		scrollOffset = 0;
		return 0;
	}

	public final void paintBackground(Graphics g, int width, int height) {
		int bgColor = getScrollBarColor();
		fillGradient(g, 0, 0, width, height, true, getIconColor(), bgColor, 0.0);
	}

	public final void paintSoftKeys(Graphics g, String leftLabel, boolean leftActive, String rightLabel, boolean rightActive, int screenW, int screenH) {
		paintItemBackground(g, 0, 0, screenW, screenH);
		g.setColor(getMenuColor());
		g.drawLine(0, 0, screenW, 0);

		int textColor = getMenuTextColor();
		int bg = getSoftKeyColor();
		Font softKeyFont = getFont();
		g.setFont(softKeyFont);

		int spaceWidth = softKeyFont.charWidth(' ');
		// Labels sit half a space width in from each edge.
		int margin = spaceWidth / 2;

		// An active label takes the soft-key grey and an inactive one the menu text colour.
		g.setColor(leftActive ? bg : textColor);
		g.drawString(leftLabel, margin, screenH, Graphics.LEFT | Graphics.BOTTOM);

		g.setColor(rightActive ? bg : textColor);
		g.drawString(rightLabel, screenW - margin, screenH, Graphics.RIGHT | Graphics.BOTTOM);
	}

	protected final void paintItemBackground(Graphics g, int x, int y, int width, int height) {
		int topColor = getHighlightColor();
		int bottomColor = getSelectionColor();
		// x and y are ignored, so the gradient always fills from the origin.
		fillGradient(g, 0, 0, width, height, true, topColor, bottomColor, 0.0);
	}

	private static int toRgb(int r, int g, int b) {
		// Each component is expected to be 0 to 255; e.g. (255, 235, 235) packs to 0xFFEBEB.
		return r << 16 | g << 8 | b;
	}

	public final String toString() {
		return "ShineRedTheme";
	}
}
