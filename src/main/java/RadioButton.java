/*
 * Implements a focusable single-choice field that shows an optional caption above the currently
 * selected choice string. Choices are appended in order and addressed by index; selectedIndex
 * starts at 0 and is only range-checked when set. When focused, the caption turns red and a small
 * right-pointing indicator is drawn. A positive key, key -8 or a pointer release opens a
 * ChoiceList holding one ScreenAction per choice, with the current index preselected. paint throws
 * unless at least one choice exists.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RadioButton extends BaseItem {

	/**
	 * Holds the choice strings; the index returned by appendChoice is the position in this vector.
	 */
	private Vector choices = new Vector();
	public boolean checked = false;
	private ChoiceLabel valueLabel = new ChoiceLabel();
	private Caption caption;
	private int selectedIndex;

	/**
	 * A null string removes the caption; otherwise any existing Caption is reused and only its
	 * text replaced. invalidate follows in both cases, so the changed height is measured again.
	 */
	public final void setCaption(String string) {
		if (string == null) {
			caption = null;
		} else {
			if (caption == null) caption = new Caption();
			caption.setText(string);
		}
		invalidate();
	}

	/**
	 * Returns the new index, e.g. 0 for the first choice and 1 for the second; null is refused, so
	 * paint and the ChoiceList never receive a null entry.
	 */
	public final int appendChoice(String string) {
		if (string == null) {
			throw new IllegalArgumentException("Cannot append null choice");
		}
		choices.addElement(string);
		return choices.size() - 1;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * The valid range is 0 to choices.size() - 1, so choices must be appended before an index can
	 * be set.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		if (selectedIndex < 0 || selectedIndex >= choices.size()) {
			throw new IndexOutOfBoundsException("elementNum not a possible choice");
		}
		this.selectedIndex = selectedIndex;
	}

	/**
	 * The caption and value label are activated before the base item's own onShow; onHide
	 * deactivates both in the same order.
	 */
	protected final void onShow() {
		if (caption != null) {
			caption.setActive(true);
		}
		valueLabel.setActive(true);
		super.onShow();
	}

	protected final void onHide() {
		if (caption != null) caption.setActive(false); 
		valueLabel.setActive(false);
		super.onHide();
	}

	protected final void paint(Graphics g, Theme theme, int w, int h, boolean focused) {
		if (choices.size() == 0) {
			throw new IllegalStateException("RadioButton has no values");
		}

		int offset = 0;

		if (caption != null) {
			if (focused) caption.setColor(0xFF0000); 
			else caption.setColor(theme.getBorderColor());
			caption.setAlignment(getAlignment());
			caption.paint(g, theme, getCanvas(), 0, 0, w, h, focused);
			offset = caption.getContentHeight();
			// h is reduced by the caption height and then serves as the remaining height. The
			// indicator is sized from it and placed below offset.
			h -= offset;
		}
		
		// selectedIndex picks the text drawn, so with the default 0 the first appended choice
		// shows until another index is set.
		String text = (String) choices.elementAt(selectedIndex);
		valueLabel.setText(text);
		valueLabel.paint(g, theme, getCanvas(), 0, offset, w, h, focused);

		if (focused) {
			// arrow at the right edge showing that a list can be opened
			int indicatorHeight = h / 2;
			// The height is forced odd; e.g. h = 20 gives 10, then 9, width 4, ix = w - 4 and iy =
			// offset + 5.
			if (indicatorHeight % 2 == 0) indicatorHeight--;
			int indicatorWidth = indicatorHeight / 2;

			int ix = w - indicatorWidth; 
			int iy = offset + (h - indicatorHeight) / 2;

			// A filled box in the focus colour is drawn first, then a foreground triangle on it
			// whose tip lies at the box's right edge.
			g.setColor(theme.getFocusColor());
			g.fillRect(ix, iy, indicatorWidth, indicatorHeight);

			g.setColor(theme.getForegroundColor());
			g.fillTriangle(ix, iy, ix, iy + indicatorHeight, ix + indicatorWidth,
					iy + indicatorHeight / 2 + 1);
		}
	}

	
	/**
	 * Width comes from the value label alone, while the caption height is added to the label's
	 * height.
	 */
	public final int[] measure(Theme theme, int parentWidth, int parentHeight) {
		int[] value = valueLabel.measure(theme, parentWidth, parentHeight);
		if (caption != null) {
			int[] captionSize = caption.measure(theme, parentWidth, parentHeight);
			value[1] += captionSize[1];
		}
		return value;
	}

	
	public final boolean isFocusable() {
		return true;
	}

	
	public final void handleKey(int key) {
		// keys -1 and -6 go to the base item, other keys open the choice list
		if (key == -1 || key == -6) {
			super.handleKey(key);
		}else if (key > 0 || key == -8){
			openChoiceList();
		}
	}

	
	public final void handlePointerPressed(int x, int y) {
		UiManager.getCanvas().refresh();
		super.handlePointerPressed(x, y);
	}


	/**
	 * The list is opened before the base item handles the release.
	 */
	public final void handlePointerReleased(int x, int y) {		
		openChoiceList();
		super.handlePointerReleased(x, y);		
	}


	public final void handlePointerDragged(int x, int y) {
		super.handlePointerDragged(x, y);
	}

	private void openChoiceList() {
		// The caption text, or null without a caption, becomes the list's title.
		ChoiceList choiceList = new ChoiceList(caption == null ? null : caption.getText(), getCanvas());
		Enumeration en = choices.elements();
		int i = 0;
		while (en.hasMoreElements()) {
			// Each action carries this item, the choice text and its index, counted from 0 in
			// insertion order.
			choiceList.addCommand(new ScreenAction(this, (String) en.nextElement(), i++));
		}
		choiceList.setSelectedIndex(selectedIndex);
		choiceList.show();
	}

}
