/**
 * Has a display label and performs its action when selected.
 */
public interface Actionable
{
    String getLabel();
    void select();
}
