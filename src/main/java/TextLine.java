/**
 * Plain field holder. hyphenated starts false, and the other fields default to zero or null.
 */
public final class TextLine
{
  int color;
  int y;
  int x;
  int height;
  int start;
  int end;
  int width;
  Object owner;
  boolean hyphenated = false;

  public TextLine(TextBlock block)
  {
  }
}
