/**
 * Plain field holder. loaded starts false, and the other fields default to zero or null.
 */
public final class TextLine
{
  int flags;
  int rowCount;
  int columnCount;
  int cursor;
  int startIndex;
  int endIndex;
  int count;
  Object payload;
  boolean loaded = false;

  public TextLine(TextBlock block)
  {
  }
}
