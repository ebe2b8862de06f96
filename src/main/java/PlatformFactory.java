public abstract class PlatformFactory {
    private static PlatformFactory instance;

    /** Lazily instantiates the implementation class by name. */
    public static PlatformFactory getInstance() {
        // Created once by reflection from the class name; this check is not synchronised.
        if (instance == null) {
            try {
                instance = (PlatformFactory) Class.forName("RmsPlatformFactory").newInstance();
            } catch (Exception e) {
                // Any lookup or instantiation failure becomes an unchecked exception carrying only
                // the message.
                throw new RuntimeException(e.getMessage());
            }
        }

        return instance;
    }

    public abstract void register(Class capability) throws StorageException;

    public abstract RecordSlot createConnection(Class service, Indexed codecFactory, Indexed configData) throws StorageException;

    public abstract int encode(Request request) throws StorageException;
}
