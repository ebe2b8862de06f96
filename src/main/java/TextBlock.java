/*
 * Lays out a text string and an optional image inside a block of a given width, then draws the
 * result. setWidth runs layout only when the width changes. layout splits the text into TextLine
 * rows using renderer character widths, the margins and the wrap mode. It places the image left,
 * right or centred above the text, aligns each row, and records the total height, the caret x and
 * the index of the line holding the start of the text. paint then draws the image and every line
 * that meets the clip, adding a '-' after hyphenated lines. Syllable hyphenation recognises Latin
 * and Cyrillic vowels.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBlock {

	/**
	 * Margins, gaps and spacing are in pixels and are read only by layout, so a change takes
	 * effect only after a new layout.
	 */
	public int marginLeft = 8;
	public int marginRight = 8;
	public int marginTop = 5;
	public int marginBottom = 5;
	public int iconGap = 10;
	public int lineSpacing = 5;
	public int newlineGap = 5;
	/**
	 * Colour used for any line whose own colour is 0.
	 */
	public int textColor;

	// horizontal alignment of the text lines (Graphics.LEFT, HCENTER or RIGHT)
	public int textAlignment = TextBlock.ALIGN_LEFT;
	/**
	 * Copied into wrapStyle at the start of each layout.
	 */
	private int wrapMode = TextBlock.WRAP_SHYPENATION;
	// position of the icon relative to the text (Graphics.LEFT, HCENTER or RIGHT)
	private int alignment = TextBlock.ALIGN_LEFT;
	
	private int width;
	private int height;
	private int caretX;
	
	private Object owner;
	private TextRenderer renderer;
	/**
	 * TextLine rows built by layout, in text order; paint walks them in this order.
	 */
	private Vector lines = new Vector();
	private String text;
	private Image icon;
	private int iconY;
	private int iconX;
	private int wrapStyle;
	private int indent;
	private int maxLineWidth;
	private int baseAlign;
	private int lineAlign;
	private Object currentOwner;
	/**
	 * Index in lines of the row covering column 0, or lines.size() when no row did; it stays -1
	 * when layout finds neither text nor icon.
	 */
	private int selectedIndex;
    private boolean firstPaint = true;
    private int firstLineX = 0;
    private int lineHeight;
    private int lineCount;
    
    public static final int WRAP_CHAR = 0;
	public static final int WRAP_WORD = 1;
	public static final int WRAP_SHYPENATION = 2;
	
	public static final int ALIGN_CENTER = Graphics.HCENTER;
	public static final int ALIGN_RIGHT = Graphics.RIGHT;
	public static final int ALIGN_LEFT = Graphics.LEFT;

	public TextBlock(Object owner, String text, Image icon) {
		this.owner = owner;
		this.text = text;
		this.icon = icon;
	}
	
	/**
	 * An unchanged width skips layout, so changes to margins, alignment or gaps show only after a
	 * later layout() call.
	 */
	public final void setWidth(int width) {
		if (width != this.width) {
			this.width = width;
			layout();
		}
	}
	
	public final int getHeight() {
		// The block is at least as tall as the icon: with height 40 and a 60-pixel icon it reports
		// 60.
		return icon != null && height <= icon.getHeight() ? icon.getHeight() : height;
	}
	
	private TextLine getLine(int entry) {
		return (TextLine) lines.elementAt(entry);
	}
	
	/**
	 * Rebuilds lines, height, caretX and selectedIndex from scratch. With no text and no icon
	 * it leaves height 0 and no lines.
	 */
	public final void layout() {
		boolean caretColumnFound = false;
		
		selectedIndex = -1;
		height = 0;
		lines.removeAllElements();
		if((text == null || text.length() == 0) && icon == null)
		{
			caretX = 0;
			return;
		}
		
		// indent is 0 here and is later stored as each line's colour, so paint falls back to
		// textColor for every line.
		wrapStyle = wrapMode;
		indent = 0;
		// lineAlign is reset to baseAlign after every row, so textAlignment sets the horizontal
		// alignment of every row.
		baseAlign = lineAlign = textAlignment;
        currentOwner = owner;

		if (renderer == null)
			renderer = new TextRenderer(owner);
		else
			renderer.setOwner(owner);
		// Every line gets this one height, so a row's offsetMax equals lineHeight whenever the row
		// has a line.
		lineHeight = renderer.getLineHeight();
		lineCount = 0;
		int y = marginTop;
		// Text runs from lineStartX up to rightMax; the icon cases below narrow this range.
		int rightMax = width - marginRight;
		int lineStartX = marginLeft;
		int imageHeight = 0;
		if (icon != null) {
			imageHeight = icon.getHeight();
			int imageWidth = icon.getWidth();
			iconX = marginLeft;
			iconY = marginTop;
			switch(alignment) {
			// A centred icon is placed mid-width and pushes the first row below it; e.g. width
			// 100, margins 8 and an icon 20 wide give iconX = 8 + (92 - 8 - 20) / 2 = 40.
			case ALIGN_CENTER:
				iconX += (rightMax - lineStartX - imageWidth) / 2;
				y += imageHeight;
				break;
			// A left icon moves the text start past the icon plus iconGap.
			case ALIGN_LEFT:
				lineStartX += imageWidth + iconGap;
				rightMax = width - marginRight;
				break;
			case ALIGN_RIGHT:
				// A right icon pulls the right limit in by its width plus iconGap, and sits
				// against the right margin.
				rightMax -= imageWidth + iconGap;
				iconX = width - marginRight - imageWidth;
				break;
			default:
				break;
			}	
		}

		if (text != null && text.length() != 0) {
			int length = text.length();
			int x = lineStartX;
			int offsetMax = 0;
			TextLine currentTextLine = null;
			boolean inWord = false;
			boolean inSpace = false;
			boolean requiresAnotherLine = false;
			boolean finishLine = false;
			int spaceColumn = -1;
			int wordColumn = -1;
			int wordX = 0;
			int spaceX = 0;
			int firstLineEntry = -1;
			int lastLineEntry = -1;
			int caretXPosition = -1;
			for (int column = 0; column < length; column++) {
				// Only column 0 can be the caret column, and only until a row covering it has been
				// found.
				boolean isCaretColumn = !caretColumnFound && column == 0;
				char chr = text.charAt(column);

				if (chr != '\n' && chr != '\r') {
					boolean isSpace = chr == ' ';
					// leading spaces only start a line once a line of this row exists
					if (currentTextLine == null && (!isSpace || firstLineEntry != -1)) {
						// A new line starts at the current x and y, and the word and space
						// trackers reset with it.
						currentTextLine = new TextLine(this);
						currentTextLine.start = column;
						currentTextLine.x = x;
						currentTextLine.y = y;
						currentTextLine.owner = currentOwner;
						currentTextLine.height = lineHeight;
						currentTextLine.color = indent;
						offsetMax = Math.max(offsetMax, currentTextLine.height);
						spaceColumn = -1;
						wordColumn = -1;
						inSpace = false;
						inWord = false;
					}
					if (currentTextLine != null) {
						if (isSpace) {
							// spaceColumn and spaceX remember the start of the latest run of
							// spaces, which is the preferred break point.
							if (!inSpace) {
								inSpace = true;
								inWord = false;
								spaceColumn = column;
								spaceX = x;
							}
						}
						else if (!inWord) {
							// wordColumn and wordX remember where the current word began, for
							// hyphenation.
							inSpace = false;
							inWord = true;
							wordColumn = column;
							wordX = x;
						}
						int symbolWidth = renderer.charWidth(chr);
						if (isCaretColumn) caretXPosition = x;
						// The current character would cross the right limit, so the line must end
						// here or earlier.
						if (x + symbolWidth > rightMax) {
							requiresAnotherLine = true;
							int breakColumn = -1;
							switch(wrapStyle) {
							case WRAP_CHAR:
								// Character wrap breaks just before the overflowing character.
								breakColumn = column;
								currentTextLine.width = x - currentTextLine.x;
								break;
								
							case WRAP_WORD:
								// Word wrap breaks at the latest space run, and the line's width
								// stops at that space.
								if (spaceColumn != -1) {
									breakColumn = spaceColumn;
									currentTextLine.width = spaceX - currentTextLine.x;
								}
								else if (firstLineEntry != -1) {
									// move the whole line to the next row
									column = currentTextLine.start - 1;
									currentTextLine = null;
									requiresAnotherLine = true;
								}
								else {
									// A single word longer than the row is cut at the overflowing
									// character.
									breakColumn = column;
									currentTextLine.width = x - currentTextLine.x;
								}
								break;
							case WRAP_SHYPENATION:
								if (wordColumn != -1) {
									if (!inSpace) {
										// hyphenate the current word between syllables:
										// before the last consonant that precedes a vowel
										int hyphenWidth = renderer.charWidth('-');
										// Candidates must leave room for the hyphen itself, so
										// they are tested against rightMax minus the hyphen width.
										int rightHypMax = rightMax - hyphenWidth;
										int nextX = wordX;
										boolean vowelSeen = false;
										boolean wordEnd = false;
										boolean overflow = false;
										boolean isVowel = false;
										int hyphenColumn = -1;
										int hyphenX = 0;
										int consonantColumn = -1;
										int consonantX = 0;
										int consonantCount = 0;
										int position = wordColumn;
										char current = text.charAt(wordColumn);
										// Scans the word to its end, either a space or the end of
										// the text, keeping nextX as the x of position.
										while (true) {
											if (position < text.length()) {
												current = text.charAt(position);
												if (current == ' ') {
													wordEnd = true;
												}
												else {
													isVowel = "aeiouy\u0430\u0435\u0451\u0438\u043e\u0443\u044b\u044d\u044e\u044f"
															.indexOf(toLowerCyrillic(current)) != -1;
												}
											}
											else {
												current = '\0';
												wordEnd = true;
											}
											if (isVowel) {
												// From the second vowel on, each vowel offers a
												// break before the last consonant seen since the
												// previous vowel, or before the vowel itself when
												// two vowels touch. The rightmost fitting candidate
												// wins; for "kolicina" the candidates are ko-licina,
												// koli-cina and kolici-na.
												if (vowelSeen) {
													int candidateColumn;
													int candidateX;
													if (consonantCount >= 1) {
														candidateColumn = consonantColumn;
														candidateX = consonantX;
													}
													else {
														candidateColumn = position;
														candidateX = nextX;
													}
													if (candidateX <= rightHypMax) {
														hyphenColumn = candidateColumn;
														hyphenX = candidateX;
													}
													else {
														overflow = true;
													}
												}
												vowelSeen = true;
												consonantColumn = -1;
												consonantCount = 0;
											}
											else if (vowelSeen) {
												current = toLowerCyrillic(current);
												// Characters in this short exclusion string are
												// counted as consonants but never become a break
												// position.
												if ("\u044a\u044c'".indexOf(toLowerCyrillic(current)) < 0) {
													consonantColumn = position;
													consonantX = nextX;
												}
												consonantCount++;
											}
											if (wordEnd) {
												// A break after the word's first letter is refused;
												// for "ana" the only candidate is a-na, so
												// breakColumn stays -1.
												if (hyphenColumn == wordColumn + 1) {
													// never leave a single letter before the hyphen
													breakColumn = -1;
												}
												else {
													if (hyphenColumn != -1) {
														currentTextLine.hyphenated = true;
														currentTextLine.width = hyphenX - currentTextLine.x + hyphenWidth;
														currentTextLine.end = hyphenColumn;
													}
													breakColumn = hyphenColumn;
												}
												break;
											}
											// Once the running x passes the limit it stops
											// advancing, so no later candidate can fit.
											if (!overflow) {
												nextX += renderer.charWidth(text.charAt(position));
											}
											overflow = nextX > rightHypMax;
											position++;
										}
									}
									else {
										// When the overflowing character is a space, the line ends
										// at the start of the space run.
										breakColumn = spaceColumn;
										currentTextLine.width = spaceX - currentTextLine.x;
									}
								}
								
								// With no usable hyphen, the fallback is the same as word wrap.
								if (breakColumn == -1) {
									if (spaceColumn != -1) {
										breakColumn = spaceColumn;
										currentTextLine.width = spaceX - currentTextLine.x;
									}
									else if (firstLineEntry != -1) {
										// move the whole line to the next row
										column = currentTextLine.start - 1;
										currentTextLine = null;
										requiresAnotherLine = true;
									}
									else {
										breakColumn = column;
										currentTextLine.width = x - currentTextLine.x;
									}
								}
								break;
							default:
								break;
							}
							
							if (breakColumn != -1) {
								// A row narrower than one character still takes that character,
								// so the layout moves on.
								if (breakColumn == currentTextLine.start) {
									breakColumn++;
									currentTextLine.width += symbolWidth;
								}
								currentTextLine.end = breakColumn;
								finishLine = true;
								// Restarts the scan at breakColumn; spaces found there are
								// skipped, because a new row opens only on a non-space.
								column = breakColumn - 1;
							}
						}
						else if (column == length - 1) {
							// The last character closes the final line, and its own width is
							// included.
							requiresAnotherLine = true;
							currentTextLine.end = length;
							currentTextLine.width = (x - currentTextLine.x) + symbolWidth;
							finishLine = true;
						}
						if (currentTextLine != null) {
							// x advances only while a line is open, so skipped leading spaces take
							// no room.
							x += symbolWidth;
						}
					}
				}
				else {
					if (currentTextLine != null) {
						currentTextLine.end = column;
						currentTextLine.width = x - currentTextLine.x;
						finishLine = true;
					}
					// Each '\r' or '\n' ends the row and adds newlineGap on top of the row height.
					// So "\r\n" adds two gaps, and an empty row adds newlineGap alone.
					requiresAnotherLine = true;
					y += newlineGap;
				}
				
				if (finishLine) {
					if (currentTextLine != null) {
						// For the row that covers column 0, caretX is set to the caret x: the
						// row's x plus the caret offset when one was recorded.
						if(!caretColumnFound && currentTextLine.start <= 0 && currentTextLine.end>=0){
							caretX = currentTextLine.x;
							if(caretXPosition < 0) caretX += currentTextLine.width;
							else 				caretX += caretXPosition;
							selectedIndex = lines.size();
							caretColumnFound = true;
						}
	
						// firstLineEntry and lastLineEntry bracket the current row's lines for the
						// alignment step below.
						lines.addElement(currentTextLine);
						if (firstLineEntry == -1) {
							firstLineEntry = lines.size() - 1;
						}
	
						if (lastLineEntry == -1) {
							lastLineEntry = lines.size() - 1;
						}
	
						currentTextLine = null;
					}
					finishLine = false;
				}
				if (requiresAnotherLine) {
					int offs = 0;
                    if(firstLineEntry >= 0 && lastLineEntry>=0){
							TextLine firstLine = getLine(firstLineEntry);
							TextLine lastLine = getLine(lastLineEntry);
							// lw spans from the first line's left edge to the last line's right
							// edge, and it also raises maxLineWidth.
							int lw = (lastLine.x + lastLine.width) - firstLine.x;
							maxLineWidth = Math.max(maxLineWidth, lw);
	                         
							// spare space on the row
						offs = rightMax - lineStartX - lw;
					}
                    if (firstLineEntry != -1 && lineAlign != ALIGN_LEFT && offs > 0
                    		&& (lineAlign == ALIGN_RIGHT || lineAlign == ALIGN_CENTER)) {
                        // Right alignment shifts by all the spare space and centring by half of
                        // it: rightMax 92, lineStartX 8 and lw 50 give 34 or 17.
                        offs = lineAlign == ALIGN_RIGHT ? offs : offs / 2;
                        
                        for (int i = firstLineEntry; i <= lastLineEntry; i++) {
							getLine(i).x += offs;
                        }
					}
					lastLineEntry = -1;
					firstLineEntry = -1;
					// The row advances by its tallest line; offsetMax is 0 when the row had no
					// line.
					y += offsetMax;
					lineCount++;
					// Rows keep the narrowed range beside a left or right icon until y passes the
					// icon bottom plus lineSpacing.
					if(y >= iconY+imageHeight+lineSpacing){
						lineStartX = marginLeft;
						rightMax = width - marginRight;
					}
					x = lineStartX;
					requiresAnotherLine = false;
					offsetMax = 0;
					lineAlign = baseAlign;
				}
			}
			// If no row covered column 0, the caret goes to the final x and selectedIndex points
			// past the last line.
			if(!caretColumnFound){
				caretX = x;
    			selectedIndex = lines.size();
    		}
			// Height is the y after the last row plus marginBottom; e.g. marginTop 5 and one row
			// with lineHeight 12 give 22.
			height = y + marginBottom;
		}
		else {
			// An icon without text gets marginTop, plus the icon height only when centred, plus
			// marginBottom; getHeight then raises this to at least the icon height.
			height = y + marginBottom; 
		}

	}
	
	public final void paint(Graphics g, int x, int y) {
		try{
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipX2 = clipX + g.getClipWidth();
			int clipY2 = clipY + g.getClipHeight();
			boolean inView;
			if (icon != null) { 
				
				int ix = iconX;
				int iy = iconY;
				// The icon and lines are drawn at their stored layout coordinates, and each is
				// skipped when its box does not meet the clip rectangle.
				inView = ix + icon.getWidth() >= clipX && ix < clipX2 && iy + icon.getHeight() >= clipY && iy < clipY2;
				if (inView) {
					g.drawImage(icon, ix, iy, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			int n = lines.size();
			
			if (n > 0) {
				if (renderer == null) 
					renderer = new TextRenderer(owner);
				for (int i = 0; i < n; ++i) {
					TextLine currentTextLine;
					int lineX;
					
					currentTextLine = getLine(i);
					// Each line switches the renderer to the owner recorded for it at layout.
					renderer.setOwner(currentTextLine.owner);
					lineX = currentTextLine.x;
					int lineY = currentTextLine.y;
                    
                    // firstLineX records the x of the first line on the first paint only, and
                    // getFirstLineX() returns it. Later layouts do not change it.
                    if (this.firstPaint) {
						this.firstLineX = lineX;
						this.firstPaint = false;
					}
					

					inView = lineX + currentTextLine.width >= clipX && lineX < clipX2 && lineY + currentTextLine.height >= clipY && lineY < clipY2;
					
					if (inView) {
						g.setColor(currentTextLine.color == 0 ? textColor : currentTextLine.color);
						
						// drawRange returns the x just after the drawn range, which is where the
						// hyphen of a hyphenated line goes.
						int left = renderer.drawRange(g, text, currentTextLine.start, currentTextLine.end
								- currentTextLine.start, lineX, lineY, Graphics.TOP | Graphics.LEFT);
						if (currentTextLine.hyphenated) {
							renderer.drawChar(g, '-', left, lineY, Graphics.TOP | Graphics.LEFT);
						}
					}
					
				}
			}
		}catch (Exception e) {
			// painting errors leave the block partly drawn
		}
		
		
	}
	/**
	 * Lower-cases for vowel matching: basic Cyrillic capitals map to their lower-case letters by a
	 * fixed offset, one extra capital is mapped separately, and all other characters go through
	 * Character.toLowerCase.
	 */
	private static char  toLowerCyrillic(char c) {
		if ((c >= '\u0430' && c <= '\u044f') || (c=='\u0451')) 
			return c; 
		if (c >= '\u0410' && c <= '\u042f') 
			return (char)(c+'\u0430'-'\u0410');
		if (c=='\u0401') 
			return '\u0451';
		return Character.toLowerCase(c);
	}
	
	public final int getFirstLineX() {
		return firstLineX;
	}
	
}
