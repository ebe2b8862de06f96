/**
 * Abstract storage service for persistable classes (delete all, find with filter and order, save),
 * with one shared instance created on first use.
 */
public abstract class PlatformFactory {
    private static PlatformFactory instance;

    /** Lazily instantiates the implementation class by name. */
    public static PlatformFactory getInstance() {
        if (instance == null) {
            try {
                // Any failure to load or create the class becomes a RuntimeException carrying only
                // its message.
                instance = (PlatformFactory) Class.forName("RmsPlatformFactory").newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        return instance;
    }

    public abstract void deleteAll(Class persistableClass) throws StorageException;

    public abstract RecordSlot find(Class persistableClass, Indexed filter, Indexed order) throws StorageException;

    public abstract int save(Request persistable) throws StorageException;
}
