import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The persistence manager over the MIDP record store; loaded by name in PlatformFactory.
 */
public class RmsPlatformFactory extends PlatformFactory {

    /** Deletes every saved object of the class. */
    public void deleteAll(Class persistableClass) throws StorageException {
        // Takes the name from a throwaway instance, so the class needs an accessible no-argument
        // constructor.
        final String name = codec(persistableClass).getStorageName();
        try {
            // Objects loaded before the delete keep their old ids, and save handles those.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // Nothing saved yet.
        } catch (RecordStoreException e) {
            throw new StorageException(e.toString());
        }
    }

    /** The class's storage; the filter and order are never passed and are ignored. */
    public RecordSlot find(Class persistableClass, Indexed filter, Indexed order)
            throws StorageException {
        // Every call returns the storage of a freshly created instance.
        return codec(persistableClass).getStorage();
    }

    /** Saves the object: adds it when unsaved (position -1), else replaces its record. */
    public int save(Request persistable) throws StorageException {
        final RecordCodec codec = (RecordCodec) persistable;
        try {
            // Serialized before the store is opened, so a serialization error leaves no store
            // open.
            final byte[] data = codec.serialize();
            final RecordStore store = RecordStore.openRecordStore(codec.getStorageName(), true);
            int id = codec.getPosition();
            if (id != -1) {
                try {
                    store.setRecord(id, data, 0, data.length);
                } catch (InvalidRecordIDException e) {
                    // The record is gone (deleteAll cleared the store): add it again.
                    id = -1;
                }
            }
            if (id == -1) {
                // The new id is written back so the next save replaces this record.
                id = store.addRecord(data, 0, data.length);
                codec.setPosition(id);
            }
            store.closeRecordStore();
            return id;
        } catch (Exception e) {
            throw new StorageException(e.toString());
        }
    }

    private static RecordCodec codec(Class c) throws StorageException {
        try {
            // Any failure, including a failed cast to RecordCodec, becomes a StorageException.
            return (RecordCodec) c.newInstance();
        } catch (Exception e) {
            throw new StorageException(e.toString());
        }
    }
}
