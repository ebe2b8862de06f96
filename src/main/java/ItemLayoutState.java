import javax.microedition.lcdui.Font;

/**
 * Working layout state for an item; the text colour starts from the current theme's.
 */
final class ItemLayoutState
{
    boolean bold = false;
    boolean italic = false;
    boolean inLink = false;
    int color = UiManager.getTheme().getForegroundColor();
    int savedColor = color;
    int indent = 0;
    int rightLimit = 0;
    boolean preformatted = false;
    boolean centered = false;
    boolean afterSpace = false;
    String href = null;
    int fontFace = 0;
    int fontStyle = 0;
    int lineCount = 0;
    /**
     * Built from face 0 and style 0 as set above; changing those fields later does not update the
     * font.
     */
    Font font = Font.getFont(fontFace, fontStyle, Font.SIZE_MEDIUM);

    ItemLayoutState(HtmlLayout context, HtmlLayout layout)
    {
        // Only layout is read; context is not used here.
        rightLimit = layout.viewWidth;
    }
}
