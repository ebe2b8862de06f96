/*
 * A slide-in overlay menu of word-wrapped text items drawn on a translucent, bevelled background
 * image. addItem fills items and widens minWidth; show saves the canvas soft-key labels and title,
 * builds the image through buildImage and starts a Timer task every 10 ms, while the static
 * accessors taking a menu give package code access to y, opened, highlighted, the labels and
 * stopping that timer. paint draws the image, a tab with a triangle under it, and the wrapped
 * lines with the selected item inverted. Keys and pointer events move selectedIndex and pressed,
 * and toggle restores the canvas and flips opened. At least one addItem must come before show or
 * setSize, since items stays null until then.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RollMenu {
	// ---------------------------------------------------------------
	// Graphics buffers
	// ---------------------------------------------------------------
	private int[] pixels = null;

	/**
	 * Null when the menu is closed or not yet built; paint then draws only the top arrow tab, and
	 * isOpen reports false.
	 */
	private Image renderedImage = null;
	/**
	 * Cleared at the start of each buildImage, so every call builds a new image.
	 */
	private Image imageCache = null;

	// ---------------------------------------------------------------
	// Dropdown state
	// ---------------------------------------------------------------
	private boolean opened = false;
	/**
	 * Selects whether paint draws the tab triangle pointing up or down, and which theme
	 * stopAnimation restores.
	 */
	private boolean highlighted = false;
	private boolean active = true;
	/**
	 * When true, the fill and selected text use fixed gray 41,41,41 instead of theme colors;
	 * setWhiteText clears it.
	 */
	private boolean dark = true;
	private boolean modal = false;
	/**
	 * When true the menu starts above the top edge (y = -image height) instead of below the
	 * bottom.
	 */
	private boolean bottomAligned = false;
	/**
	 * Set by adjustWidth; once true, buildImage stops resetting width to screenWidth * widthRatio.
	 */
	private boolean resized = false;

	// ---------------------------------------------------------------
	// Dropdown limits/layout
	// ---------------------------------------------------------------
	private int screenWidth;
	private int screenHeight;
	/**
	 * Fraction of the screen used both for the unresized width and as the wrap width in
	 * buildImage; adjustWidth can raise it to 0.9.
	 */
	private double widthRatio = 0.8;
	/**
	 * Starting text for wrapText's pending line; wrapText emits it as a line only when it is
	 * non-empty.
	 */
	private String pendingLine = "";
	private char wordSeparator = ' ';

	// ---------------------------------------------------------------
	// Dropdown fonts
	// ---------------------------------------------------------------
	private Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	/**
	 * Recomputed in buildImage from mediumFont, which the public constructor swaps to the small
	 * font.
	 */
	private int lineHeight = this.mediumFont.getHeight();

	// ---------------------------------------------------------------
	// Dropdown state
	// ---------------------------------------------------------------
	private String savedLeftLabel = "";
	private String savedRightLabel = "";
	private String cancelLabel = "Cancel";
	private String okLabel = "Ok";
	private String savedTitle = "";

	/**
	 * Null until the first addItem; buildImage, key navigation and getSelectedItem all dereference
	 * it.
	 */
	private Vector items;
	/**
	 * One String[] per item at the same index as items, so the outer index in paint and the
	 * pointer hit tests is the selectedIndex value.
	 */
	private Vector wrappedLines;
	/**
	 * Non-null only between show starting the animation and stopAnimation cancelling it.
	 */
	private Timer timer;

	/**
	 * Screen y of the top of the menu image; changed by setSize, show and the moveUp, moveDown and
	 * setY accessors.
	 */
	private int y = 0;
	private int scrollOffset = 0;

	/**
	 * Top byte of every fill pixel; 190 of 255 leaves the background partly visible.
	 */
	private int alpha = 190;
	/**
	 * Divisor for scale: a 64 px tall menu gives 64 / 200 = 0.32.
	 */
	private int maxHeight = 200;
	private float scale = 1f;

	private int width = 0;
	private int height = 0;
	private int x = 0;
	private int margin = 7;
	/**
	 * -1 means nothing is selected, and getSelectedItem then returns an empty string.
	 */
	private int selectedIndex = -1;

	/**
	 * Lower bound for the width, raised by addItem to the widest item text in pixels.
	 */
	private int minWidth = 100;
	private boolean showArrow = true;

	private DialogState theme = new DialogState();
	/**
	 * When true, stopAnimation resets the UiManager theme after cancelling the timer.
	 */
	private boolean restoreMenu = true;

	private boolean needsLayout = true;
	private boolean pressed = false;
	/**
	 * Set before the timer is scheduled so a second show returns at once until stopAnimation
	 * clears it.
	 */
	private boolean running = false;
	private boolean dismissed = false;

	/**
	 * For a 240 px screen, width becomes 192 and minWidth 96; mediumFont is replaced by the small
	 * font, so all measuring and drawing uses small text.
	 */
	public RollMenu(int screenWidth, int screenHeight) {
		this.largeFont.getHeight();
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.width = (int) (this.screenWidth * this.widthRatio);
		this.mediumFont = this.smallFont;
		this.minWidth = (int) (screenWidth * 0.4);
	}

	// Renders rolling menu
	public final void paint(Graphics g) {
		if (this.renderedImage != null) {
			if (this.dark)
				g.setColor(41, 41, 41);
			else {
				g.setColor(this.theme.getBaseTheme().getBackgroundColor());
			}
			// Centered at screenWidth / 2, which matches x + width / 2 because buildImage sets x =
			// screenWidth / 2 - width / 2.
			g.drawImage(this.renderedImage, this.screenWidth / 2, this.y, Graphics.HCENTER | Graphics.TOP);

			// The tab sits just under the image; when highlighted its triangle points up (apex at
			// +2, base at +6), otherwise down (apex at +7, base at +3).
			if (this.highlighted) {
				if (this.pressed) {
					g.setColor(127, 127, 127);
				}
				// A 10 px high rounded tab inset 5 px per side, filled with the background color
				// set above or gray while pressed.
				g.fillRoundRect(this.x + 5, this.y + this.renderedImage.getHeight(), this.width - 10, 10, 8, 8);
				g.setColor(this.theme.getBaseTheme().getForegroundColor());
				g.fillTriangle(-4 + this.x + this.width / 2, this.y + this.renderedImage.getHeight() + 6,
						this.x + 4 + this.width / 2, this.y + this.renderedImage.getHeight() + 6, this.x + this.width / 2,
						this.y + this.renderedImage.getHeight() + 2);
			} else if (this.showArrow) {
				if (this.pressed) {
					g.setColor(127, 127, 127);
				}
				g.fillRoundRect(this.x + 5, this.y + this.renderedImage.getHeight() + 1, this.width - 10, 10, 8, 8);
				g.setColor(this.theme.getBaseTheme().getForegroundColor());
				g.fillTriangle(-4 + this.x + this.width / 2, this.y + this.renderedImage.getHeight() + 1 + 2,
						this.x + 4 + this.width / 2, this.y + this.renderedImage.getHeight() + 1 + 2, this.x + this.width / 2,
						this.y + this.renderedImage.getHeight() + 1 + 6);
			}
			g.setFont(this.mediumFont);
			int textoffset = 0;

			// Outer loop walks items, inner loop walks each item's wrapped lines; textoffset
			// shifts later rows down by the lines already drawn.
			for (int i = 0; i < this.wrappedLines.size(); i++) {
				for (int j = 0; j < ((String[]) this.wrappedLines.elementAt(i)).length; j++) {
					textoffset += j;

					// The selected item gets a foreground-colored bar first, so its text can then
					// be drawn in the background color for an inverted look.
					if (this.selectedIndex == i) {
						g.setColor(this.theme.getBaseTheme().getForegroundColor());
						if (j > 0) {
							if (textoffset > 1)
								g.fillRect(this.x + 2, this.y + (i + textoffset - 1) * (this.lineHeight + 2) + this.lineHeight,
										this.width - 4, this.lineHeight + 2);
							else
								g.fillRect(this.x + 2, this.y + (i + textoffset) * this.lineHeight, this.width - 4,
										this.lineHeight + 2);
						} else {
							g.fillRect(this.x + 2, this.y + (i + textoffset) * (this.lineHeight + 2), this.width - 4, this.lineHeight);
						}

					}

					if (this.dark) {
						if (this.selectedIndex == i) {
							g.setColor(41, 41, 41);
						} else {
							g.setColor(this.theme.getBaseTheme().getForegroundColor());
						}
					} else if (this.selectedIndex == i) {

						g.setColor(this.theme.getBaseTheme().getBackgroundColor());
					} else {

						g.setColor(this.theme.getBaseTheme().getForegroundColor());
					}
					// Each line is centered in the menu, one row of lineHeight + 2 pixels per
					// position.
					g.drawString(((String[]) this.wrappedLines.elementAt(i))[j], this.x + this.width / 2,
							this.y + (i + textoffset) * (this.lineHeight + 2), Graphics.HCENTER | Graphics.TOP);
				}
			}
		} else if (this.showArrow) {
			if (this.dark) {
				g.setColor(41, 41, 41);
			} else {
				g.setColor(this.theme.getBaseTheme().getBackgroundColor());
			}
			if (this.pressed)
				g.setColor(127, 127, 127);
			g.fillRoundRect(this.x + 5, 1, this.width - 10, 10, 8, 8);
			g.setColor(this.theme.getBaseTheme().getForegroundColor());
			g.fillTriangle(-4 + this.x + this.width / 2, 3, this.x + 4 + this.width / 2, 3, this.x + this.width / 2, 7);
		}
	}

	/**
	 * Chooses the width, wraps every item, sums the height and builds a translucent ARGB image of
	 * exactly width by height.
	 */
	private Image buildImage() {
		this.imageCache = null;
		this.largeFont.getHeight();
		this.lineHeight = this.mediumFont.getHeight();

		// After adjustWidth has run, a pending layout uses 40% of the screen when that exceeds
		// minWidth, otherwise recomputes through adjustWidth.
		if ((this.resized) && (this.needsLayout)) {
			if (this.screenWidth * 0.4D > this.minWidth) {
				this.width = (int) (this.screenWidth * 0.4D);
				this.needsLayout = false;
			} else {
				adjustWidth();
			}
		}
		if (!this.resized)
			this.width = (int) (this.screenWidth * this.widthRatio);
		if (this.wrappedLines == null) {
			this.wrappedLines = new Vector();
		}
		this.wrappedLines.removeAllElements();

		this.height = 0;
		for (int i = 0; i < this.items.size(); i++) {
			// Wrapping uses screenWidth * widthRatio, not the possibly narrower width chosen
			// above.
			this.wrappedLines.addElement(
					wrapText(this.items.elementAt(i).toString(), this.mediumFont, (int) (this.screenWidth * this.widthRatio)));
		}
		// Each item adds lines * lineHeight, plus 2 when it wraps, then 2 more per item; three
		// items with one wrapping to two lines at lineHeight 14 give 56 + 2 + 6 = 64.
		for (int i = 0; i < this.wrappedLines.size(); i++) {
			int len;
			if ((len = ((String[]) this.wrappedLines.elementAt(i)).length) > 1) {
				this.height += 2;
			}
			this.height += len * this.lineHeight;
		}
		this.height += this.wrappedLines.size() << 1;

		this.scale = (float) this.height / this.maxHeight;

		this.x = this.screenWidth / 2 - this.width / 2;
		if (this.imageCache == null) {
			this.pixels = new int[this.width * this.height];
			int R;
			int G;
			int B;
			if (this.dark) {
				R = 41;
				G = 41;
				B = 41;
			} else {
				R = (UiManager.getTheme().getBackgroundColor() >> 16 & 0xFF);
				G = (UiManager.getTheme().getBackgroundColor() >> 8 & 0xFF);
				B = (UiManager.getTheme().getBackgroundColor() & 0xFF);
			}
			// Packs alpha into the top byte with the RGB fill; in dark mode that is 190 << 24 | 41
			// << 16 | 41 << 8 | 41.
			int A = this.alpha << 24 | R << 16 | G << 8 | B;

			for (int i = 0; i < this.width * this.height; i++) {
				this.pixels[i] = A;
			}
			// corner pixels are fully transparent, edges get a dark/light bevel
			this.pixels[0] = R << 16 | G << 8 | B;
			this.pixels[1] = R << 16 | G << 8 | B;
			this.pixels[(this.width)] = R << 16 | G << 8 | B;
			// -16777216 is opaque black and -1 opaque white in ARGB.
			this.pixels[(1 + this.width)] = -16777216;

			// Top and left edges are black, bottom and right edges white.
			for (int i = 2; i < this.width - 1; i++) {
				this.pixels[i] = -16777216;
			}

			this.pixels[(this.width - 2 + (this.height - 2) * this.width)] = -1;

			for (int i = 2; i < this.width - 1; i++) {
				this.pixels[(i + (this.height - 1) * this.width)] = -1;
			}
			this.pixels[(this.width - 1)] = R << 16 | G << 8 | B;
			this.pixels[(this.width - 2)] = R << 16 | G << 8 | B;
			this.pixels[(this.width * 2 - 1)] = R << 16 | G << 8 | B;
			this.pixels[(this.width - 2 + this.width)] = -1;

			for (int i = 2; i < this.height - 2; i++) {
				this.pixels[(this.width - 1 + i * this.width)] = -1;
			}
			this.pixels[(1 + (this.height - 2) * this.width)] = -16777216;
			for (int i = 2; i < this.height - 2; i++) {
				this.pixels[(i * this.width)] = -16777216;
			}

			this.pixels[((this.height - 2) * this.width)] = R << 16 | G << 8 | B;
			this.pixels[((this.height - 1) * this.width)] = R << 16 | G << 8 | B;
			this.pixels[(1 + (this.height - 1) * this.width)] = R << 16 | G << 8 | B;
			this.pixels[(this.width - 1 + this.width * (this.height - 2))] = R << 16 | G << 8 | B;
			this.pixels[(this.width - 1 + this.width * (this.height - 1))] = R << 16 | G << 8 | B;
			this.pixels[(this.width - 2 + this.width * (this.height - 1))] = R << 16 | G << 8 | B;
			// processAlpha is true so the alpha byte in each pixel is honored.
			this.imageCache = Image.createRGBImage(this.pixels, this.width, this.height, true);
		}

		return this.imageCache;
	}

	/**
	 * Rebuilds the image for the new screen size; closed, the menu is placed just off screen,
	 * open, flush against the bottom or, when bottomAligned, the top.
	 */
	public final void setSize(int w, int h) {
		this.screenWidth = w;
		this.screenHeight = h;
		this.needsLayout = true;
		this.renderedImage = null;
		this.renderedImage = buildImage();
		if (!this.opened) {
			if (this.bottomAligned) {
				this.y = (-this.renderedImage.getHeight());
			} else
				this.y = this.screenHeight;
		} else if (this.bottomAligned) {
			this.y = 0;
		} else
			this.y = (this.screenHeight - this.renderedImage.getHeight());
	}

	public final boolean isOpen() {
		return (this.renderedImage != null) && (this.highlighted);
	}

	// Displays rolling menu
	public final void show(String cancel, String ok, String leftLabel, String rightLabel, boolean padding) {
		// Ignored while the slide animation is still running.
		if (this.running) {
			return;
		}
		this.active = true;
		// Already open: only the saved soft keys and title are put back on the canvas.
		if (this.opened) {
			UiManager.getCanvas().setSoftKeys(this.savedLeftLabel, this.savedRightLabel);
			if (!this.savedTitle.equalsIgnoreCase("")) {
				UiManager.getCanvas().setTitle(this.savedTitle);
			}
		} else {
			// Opening: the canvas title is saved and replaced with "Menu" only when the canvas has
			// a menu label.
			if (UiManager.getCanvas().hasMenuLabel()) {
				this.savedTitle = UiManager.getCanvas().getTitle();
				UiManager.getCanvas().setTitle("Menu");
			} else {
				this.savedTitle = "";
			}
			if (!(UiManager.getTheme() instanceof DialogState)) {
				this.theme = null;
				this.theme = new DialogState();
			}

			this.y = this.screenHeight;
			if (cancel.compareTo("") == 0) {
				this.cancelLabel = "";
			} else {
				this.cancelLabel = cancel;
			}
			this.okLabel = ok;
			this.savedLeftLabel = leftLabel;
			this.savedRightLabel = rightLabel;
		}
		// Built lazily, since toggle and clearImage drop the image.
		if (this.renderedImage == null) {
			this.renderedImage = buildImage();
		}
		if ((this.bottomAligned) && (!this.opened)) {
			this.y = (-this.renderedImage.getHeight());
		}
		// Starts a task at once and every 10 ms; later shows reuse the running timer instead of
		// scheduling another.
		if (this.timer == null) {
			this.timer = new Timer();
			this.running = true;
			ScrollTask4 t4 = new ScrollTask4(this);
			this.timer.schedule(t4, 0L, 10L);
		}
	}

	// Toggles rolling menu open/closed
	public final void toggle() {
		// Drops the image so the next show rebuilds it, puts back the base theme, soft keys and
		// any saved title, then flips opened.
		this.renderedImage = null;
		this.highlighted = false;
		UiManager.setTheme(this.theme.getBaseTheme());
		UiManager.getCanvas().setSoftKeys(this.savedLeftLabel, this.savedRightLabel);
		if (!this.savedTitle.equalsIgnoreCase("")) {
			UiManager.getCanvas().setTitle(this.savedTitle);
		}
		this.opened = (!this.opened);
	}

	public final void setBottomAligned(boolean b) {
		this.bottomAligned = true;
	}

	// Adds item to rolling menu
	public final void addItem(String item) {
		if (this.items == null)
			this.items = new Vector();
		this.items.addElement(item);
		// Text is measured in mediumFont, the font paint draws with.
		this.minWidth = Math.max(this.minWidth, this.mediumFont.stringWidth(item));
		this.needsLayout = true;
	}

	// Sets menu width based on the widest item
	public final void adjustWidth() {
		// With a 240 px screen the limit is 192: minWidth 150 gives width 165, while minWidth 200
		// raises widthRatio to 0.9 and gives width 216, which also widens later wrapping.
		this.resized = true;

		if (this.minWidth < (int) (0.8D * this.screenWidth)) {
			this.width = (int) (this.minWidth * 1.1D);
		} else {
			this.widthRatio = 0.9D;
			this.width = (int) (this.screenWidth * this.widthRatio);
		}
		this.needsLayout = false;
	}

	public final void setAlpha(int a) {
		this.alpha = 255;
	}

	public final void setWhiteText(int levelPoints) {
		this.dark = false;
	}

	/**
	 * keyCode -1 moves the selection back and -6 forward, wrapping at both ends; from -1 with
	 * three items, -1 gives 2 and -6 gives 0.
	 */
	public final void navigateKey(int keyCode) {
		if (keyCode == -1) {
			this.selectedIndex -= 1;
			if (this.selectedIndex < 0) {
				this.selectedIndex = (this.items.size() - 1);
			}
		}
		if (keyCode == -6) {
			this.selectedIndex += 1;
			if (this.selectedIndex > this.items.size() - 1) {
				this.selectedIndex = 0;
			}
		}

		// serviceRepaints forces the repaint to finish before returning.
		UiManager.getCanvas().repaint();
		UiManager.getCanvas().serviceRepaints();
	}

	/**
	 * Same selection stepping and repaint as navigateKey.
	 */
	public final void navigateKeyAlt(int keyCode) {
		if (keyCode == -1) {
			this.selectedIndex -= 1;
			if (this.selectedIndex < 0) {
				this.selectedIndex = (this.items.size() - 1);
			}
		}
		if (keyCode == -6) {
			this.selectedIndex += 1;
			if (this.selectedIndex > this.items.size() - 1) {
				this.selectedIndex = 0;
			}
		}
		UiManager.getCanvas().repaint();
		UiManager.getCanvas().serviceRepaints();
	}

	/**
	 * Uses the same row formula as paint; the last row hit wins, and none leaves -1. pressed is
	 * set while the pointer is over the 10 px tab under the menu.
	 */
	public final void pointerMoved(int x, int y) {
		this.selectedIndex = -1;
		int textoffset = 0;
		for (int i = 0; i < this.wrappedLines.size(); i++) {
			for (int j = 0; j < ((String[]) this.wrappedLines.elementAt(i)).length; j++) {
				textoffset += j;
				if ((x > this.x + 2) && (y > this.y + (i + textoffset) * (this.lineHeight + 2))
						&& (x < this.x + 2 + this.width - 4)
						&& (y < this.y + (i + textoffset) * (this.lineHeight + 2) + this.lineHeight + 2)) {
					this.selectedIndex = i;
				}

			}

		}

		if ((x > this.x + 5) && (y > this.y + this.height) && (x < this.x + 5 + this.width - 10)
				&& (y < this.y + this.height + 10)) {
			this.pressed = true;
		} else {
			this.pressed = false;
		}

		UiManager.getCanvas().repaint();
		UiManager.getCanvas().serviceRepaints();
	}

	/**
	 * Same row hit test as pointerMoved, but leaves pressed unchanged.
	 */
	public final void pointerDragged(int x, int y) {
		this.selectedIndex = -1;
		int textoffset = 0;
		for (int i = 0; i < this.wrappedLines.size(); i++) {
			for (int j = 0; j < ((String[]) this.wrappedLines.elementAt(i)).length; j++) {
				textoffset += j;
				if ((x > this.x + 2) && (y > this.y + (i + textoffset) * (this.lineHeight + 2))
						&& (x < this.x + 2 + this.width - 4)
						&& (y < this.y + (i + textoffset) * (this.lineHeight + 2) + this.lineHeight + 2)) {
					this.selectedIndex = i;
				}

			}

		}

		UiManager.getCanvas().repaint();
		UiManager.getCanvas().serviceRepaints();
	}

	/**
	 * Releasing over the tab under the menu toggles it; pressed is cleared either way.
	 */
	public final void pointerReleased(int x, int y) {
		if ((x > this.x + 5) && (y > this.y + this.height) && (x < this.x + 5 + this.width - 10)
				&& (y < this.y + this.height + 10)) {
			toggle();
		}
		this.pressed = false;
		UiManager.getCanvas().repaint();
	}

	/**
	 * Hit test for the top tab drawn when no image exists; true only strictly inside x + 5 to x +
	 * width - 5 and y 1 to 11.
	 */
	public final boolean pressArrow(int x, int y) {
		if ((x > this.x + 5) && (y > 1) && (x < this.x + 5 + this.width - 10) && (y < 11)) {
			this.pressed = true;
			return true;
		}
		this.pressed = false;
		return false;
	}

	/**
	 * Same area as pressArrow; pressed is cleared whether or not it hits.
	 */
	public final boolean releaseArrow(int x, int y) {
		if ((x > this.x + 5) && (y > 1) && (x < this.x + 5 + this.width - 10) && (y < 11)) {
			this.pressed = false;
			return true;
		}
		this.pressed = false;
		return false;
	}

	public final String getSelectedItem() {
		if (this.selectedIndex >= 0) {
			return this.items.elementAt(this.selectedIndex).toString();
		}
		return "";
	}

	/**
	 * Whitespace-only text also counts as blank.
	 */
	public static boolean isBlank(String str) {
		return (str == null) || (str.trim().length() == 0);
	}

	/**
	 * Greedy wrapping on wordSeparator: for "aa bb cc" where only "aa bb" fits, the line grows to
	 * "aa bb", "cc" overflows so "aa bb" is emitted and "cc" starts the next line, giving ["aa
	 * bb", "cc"]. A word wider than pixelWidth stays alone on its line.
	 */
	private String[] wrapText(String text, Font font, int pixelWidth) {
		int splitPosition = 0;
		int nextSplitPosition = 0;
		nextSplitPosition = text.indexOf(this.wordSeparator);
		StringBuffer lineContents = new StringBuffer();
		Vector lines = new Vector();
		String savedContents = this.pendingLine;
		String constructedString;
		// splitPosition becomes -1 only after the last word has been taken, so the loop processes
		// it before ending.
		while (splitPosition != -1) {
			int wordStart = splitPosition == 0 ? splitPosition : splitPosition + 1;
			String nextWord;
			if (nextSplitPosition != -1) {
				nextWord = text.substring(wordStart, nextSplitPosition);
			} else {
				nextWord = text.substring(wordStart);
			}
			splitPosition = nextSplitPosition;
			nextSplitPosition = text.indexOf(this.wordSeparator, splitPosition + 1);

			// Skips empty words from repeated separators; the split positions were already
			// advanced, so the loop still progresses.
			if (nextWord.length() == 0) {
				continue;
			}

			if (lineContents.length() > 0) {
				lineContents.append(this.wordSeparator);
			}

			lineContents.append(nextWord);

			if (font.stringWidth(lineContents.toString()) > pixelWidth) {
				if (savedContents.length() > 0) {
					lines.addElement(savedContents);
				}
				lineContents.setLength(0);
				lineContents.append(nextWord);
			}
			constructedString = lineContents.toString();

			savedContents = constructedString;
		}

		// The final partial line is still pending and is emitted here.
		if (savedContents.length() > 0) {
			lines.addElement(savedContents);
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * These static accessors expose private state to package code; setters and movers return the
	 * new value as an assignment expression does.
	 */
	static int setScrollOffset(RollMenu menu, int value)
	{
		return menu.scrollOffset = value;
	}

	static float getScale(RollMenu menu)
	{
		return menu.scale;
	}

	static int getScrollOffset(RollMenu menu)
	{
		return menu.scrollOffset;
	}

	static boolean isOpen(RollMenu menu)
	{
		return menu.opened;
	}

	static boolean isBottomAligned(RollMenu menu)
	{
		return menu.bottomAligned;
	}

	/**
	 * Shifts the menu upward: y 300 with value 10 becomes 290.
	 */
	static int moveUp(RollMenu menu, int value)
	{
		return menu.y -= value;
	}

	static int moveDown(RollMenu menu, int value)
	{
		return menu.y += value;
	}

	static int getY(RollMenu menu)
	{
		return menu.y;
	}

	static Image getImage(RollMenu menu)
	{
		return menu.renderedImage;
	}

	static int setY(RollMenu menu, int value)
	{
		return menu.y = value;
	}

	/**
	 * Does nothing without a timer; otherwise clears running so show can run again, and restores
	 * the base theme when highlighted, else the menu's DialogState.
	 */
	static void stopAnimation(RollMenu menu)
	{
		if (menu.timer != null)
		{
			menu.running = false;
			menu.timer.cancel();
			menu.timer = null;
			if (menu.restoreMenu)
			{
				if (menu.highlighted)
					UiManager.setTheme(menu.theme.getBaseTheme());
				else {
					UiManager.setTheme(menu.theme);
				}
			}
		}
	}

	static boolean setOpen(RollMenu menu, boolean value)
	{
		return menu.opened = value;
	}

	static boolean isActive(RollMenu menu)
	{
		return menu.active;
	}

	static String getCancelLabel(RollMenu menu)
	{
		return menu.cancelLabel;
	}

	static String getOkLabel(RollMenu menu)
	{
		return menu.okLabel;
	}

	static boolean setHighlighted(RollMenu menu, boolean value)
	{
		return menu.highlighted = value;
	}

	static boolean isHighlighted(RollMenu menu)
	{
		return menu.highlighted;
	}

	/**
	 * Drops the rendered image and returns null; the image argument is not used.
	 */
	static Image clearImage(RollMenu menu, Image image)
	{
		return menu.renderedImage = null;
	}

	static int getScreenHeight(RollMenu menu)
	{
		return menu.screenHeight;
	}

	static int getMargin(RollMenu menu)
	{
		return menu.margin;
	}

	static String getSavedLeftLabel(RollMenu menu)
	{
		return menu.savedLeftLabel;
	}

	static String getSavedRightLabel(RollMenu menu)
	{
		return menu.savedRightLabel;
	}

	private RollMenu() {
	}

}
