/*
 * Supplies a pink colour scheme as a Theme, with gradient backgrounds, bold soft-key labels and a
 * title that scrolls when it is too wide. The title scroll state lives in static fields shared by
 * every instance. paintTitle sets overflowWidth, starts or cancels a single Timer and draws at
 * scrollOffset, which advanceScroll, resetScroll and the getters expose to the timer task.
 */
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ShineHotPinkTheme extends Theme {

	/**
	 * Timer period in milliseconds between title scroll steps.
	 */
	private static int scrollDelay = 40;
	private static int scrollOffset = 0;
	private static int overflowWidth = 0;
	private static Timer scrollTimer = null;
	
  public final int getBackgroundColor() {
    return rgb(255, 245, 250);
  }

  public final int getForegroundColor() {
	return rgb(180, 30, 105);
  }

  public final int getBorderColor() {
    return rgb(180, 30, 105);
  }

  public final int getShadowColor() {
    return rgb(242, 169, 180);
  }

  public final int getHighlightColor() {
	return rgb(255, 170, 181);
  }

  public final int getSelectionColor() {
    return rgb(115, 0, 40);
  }

  public final int getMenuColor() {
	return rgb(115, 0, 40);
  }

  public final int getMenuTextColor() {
	return 0xFFFFFF;
  }

  public final int getSoftKeyColor() {
	return 0xC0C0C0;
  }

  public final int getScrollBarColor() {
    return rgb(255, 170, 181);
  }

  public final int getIconColor() {
	return rgb(115, 0, 40);
  }

  public final int getSeparatorColor() {
	return rgb(115, 0, 40);
  }

  public final int getFocusColor() {
	return 0xFFFFFF;
  }

  public final int getErrorColor() {
	return rgb(250, 100, 175);
  }

  public final int getHintColor() {
	return 0xC0C0C0;
  }

  public final int getLinkColor() {
    return rgb(115, 0, 40);
  }

  public final int getDisabledColor() {
    return rgb(255, 170, 181);
  }

  /**
   * Packs each 0–255 part into 0xRRGGBB; for example, rgb(180, 30, 105) gives 0xB41E69.
   */
  private static int rgb(int red, int green, int blue) {
    return red << 16 | green << 8 | blue;
  }

  public final String toString() {
    return "ShineHotPink";
  }


/**
 * Keeps the default font's face and size but forces bold.
 */
public final Font getSoftKeyFont() {
  Font font = Font.getDefaultFont();
  return Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
}


public static int scrollSpeed = 1;
public static boolean scrollEnabled = true;
public static boolean scrollPaused = false;

public final void paintBackground(Graphics g, int width, int height) {
	// Fills the whole area with a gradient from the icon color to the scroll bar color.
	fillGradient(g, 0, 0, width, height, true, this.getIconColor(), this.getScrollBarColor(), 0);

}


public final void paintSoftKeys(Graphics Graph,
		          String LeftSk, boolean SelectedLeftSK,
		          String RightSK, boolean SelectedRightSK,
		          int width, int height) {
		
		paintItemBackground(Graph,0,0,width, height);
		
		Graph.setColor( getMenuColor() ); // top line
		Graph.drawLine(0,0,width,0);
		
		int colorGrey = getHintColor();
		int colorWhite  = getFocusColor();
		Font font = getSoftKeyFont();
		Graph.setFont(font);
		// Labels sit half a space width in from each edge and are anchored to the bottom.
		int offset =  font.charWidth(' ') /2;
		
		// A selected key is drawn in the hint grey and an unselected one in the focus white.
		Graph.setColor( (SelectedLeftSK)?colorGrey:colorWhite); 
		Graph.drawString(LeftSk, offset, height,Graphics.LEFT|Graphics.BOTTOM);
		Graph.setColor( (SelectedRightSK)?colorGrey:colorWhite); 
		Graph.drawString(RightSK, width-offset, height, Graphics.RIGHT|Graphics.BOTTOM);
}


protected final void paintItemBackground(Graphics g, int x, int y, int width, int height) {
    fillGradient(g, 0, 0, width, height, true, this.getHighlightColor(), this.getSelectionColor(), 0);
}



/**
 * Moves the title left by step pixels and returns the new offset; from 0 with step 1 it gives -1.
 */
static int advanceScroll(int step) {
	return scrollOffset -= step;
}
/**
 * Puts the title back at its starting offset of 0 and returns 0.
 */
static int resetScroll(int value) {
	return scrollOffset = 0;
}
static int getOverflowWidth() {
	return overflowWidth;
}
static int getScrollOffset() {
    return scrollOffset;
}

public final void paintTitle(Graphics g, String s, int width, int height) {
	paintBackground(g, width, height);

	int textWidth = 0;
	Font font = UiManager.getTheme().getTitleFont();
	if (s != null)
		textWidth = font.stringWidth(s);

	// overflowWidth is one copy of the text plus the separator when the text comes within one 'O'
	// width of the edge, and 0 otherwise.
	if (width - font.charWidth('O') < textWidth) {
		overflowWidth = textWidth + font.stringWidth(" << ");
	} else {
		overflowWidth = 0;
	}

	// At most one timer runs at a time. It is created when the text is wider than the screen, and
	// it is cancelled, with the offset reset, once the text fits.
	if (textWidth > width) {
		if (scrollTimer == null) {
			scrollTimer = new Timer();
			scrollTimer.schedule(new TitleScrollTask(), 0, scrollDelay);
		}
    } else if (scrollTimer != null) {
		scrollTimer.cancel();
		scrollTimer = null;
		scrollOffset = 0;
	 }

	if (s != null) {
		g.setFont(font);
		g.setColor(UiManager.getTheme().getFocusColor());
		// Drawing is skipped when the title band, from y 0 to the font height, lies outside the
		// clip.
		if (font.getHeight() < g.getClipY() || g.getClipY() + g.getClipHeight() < 0) {
		} else {
			if (textWidth > width) {
				// Two copies joined by the separator let the second follow the first as the offset
				// goes negative; anchor 0 means top-left.
				g.drawString(s + " << " + s, scrollOffset, 0, 0);
			} else {
				// center
    			g.drawString(s, width/2, 0, Graphics.TOP|Graphics.HCENTER);
			}				
		}
	}
	g.setColor(UiManager.getTheme().getSeparatorColor());
	g.drawLine(0,height-1,width,height-1);
}

}
