/**
 * Exception thrown when a persistent storage operation fails.
 *
 */
public final class StorageException extends Exception {

    /**
     * Creates a storage exception without a detail message.
     */
    public StorageException() {
    }

    /**
     * Creates a storage exception with the specified detail message.
     *
     * @param message the detail message
     */
    public StorageException(String message) {
        // The message is passed to Exception, so getMessage returns it.
        super(message);
    }
}
