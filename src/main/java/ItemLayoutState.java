import javax.microedition.lcdui.Font;

/**
 * Working layout state for an item; the text colour (maxWidth) starts from the current theme's.
 */
final class ItemLayoutState
{
    boolean visible = false;
    boolean enabled = false;
    boolean active = false;
    int maxWidth = UiManager.getTheme().getForegroundColor();
    int availableWidth = maxWidth;
    int cursor = 0;
    int scrollOffset = 0;
    boolean wrap = false;
    boolean underlined = false;
    boolean bordered = false;
    String text = null;
    int fontStyle = 0;
    int fontSize = 0;
    int lineCount = 0;
    /**
     * Built from style 0 and size 0 as set above; changing those fields later does not update the
     * font.
     */
    Font font = Font.getFont(fontStyle, fontSize, 0);

    ItemLayoutState(HtmlLayout context, HtmlLayout layout0)
    {
        // Only layout0 is read; context is not used here.
        scrollOffset = layout0.viewWidth;
    }
}
