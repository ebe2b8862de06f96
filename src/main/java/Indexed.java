/**
 * Declares an item that reports whether it is enabled and what its index is.
 */
public interface Indexed {
    boolean isEnabled();

    int getIndex();
}
