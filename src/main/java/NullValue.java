/**
 * Stand-in for a null value; equal to null and to itself.
 */
final class NullValue {
    public final boolean equals(Object anObject) {
        // Only null and this same instance are equal; even another NullValue is unequal.
        if ((anObject != null) && (anObject != this)) {
            return false;
        }
        return true;
    }

    public final String toString() {
        return "null";
    }
}
