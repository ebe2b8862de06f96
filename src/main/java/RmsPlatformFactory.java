import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The persistence manager over the MIDP record store; loaded by name in PlatformFactory.
 */
public class RmsPlatformFactory extends PlatformFactory {

    /** Deletes every saved object of the class. */
    public void register(Class capability) throws StorageException {
        final String name = codec(capability).getStorageName();
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // Nothing saved yet.
        } catch (RecordStoreException e) {
            throw new StorageException(e.toString());
        }
    }

    /** The class's storage; the filter and order are never passed and are ignored. */
    public RecordSlot createConnection(Class service, Indexed codecFactory, Indexed configData)
            throws StorageException {
        return codec(service).getStorage();
    }

    /** Saves the object: adds it when unsaved (position -1), else replaces its record. */
    public int encode(Request request) throws StorageException {
        final RecordCodec codec = (RecordCodec) request;
        try {
            final byte[] data = codec.serialize();
            final RecordStore store = RecordStore.openRecordStore(codec.getStorageName(), true);
            int id = codec.getPosition();
            if (id != -1) {
                try {
                    store.setRecord(id, data, 0, data.length);
                } catch (InvalidRecordIDException e) {
                    // The record is gone (register cleared the store): add it again.
                    id = -1;
                }
            }
            if (id == -1) {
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
            return (RecordCodec) c.newInstance();
        } catch (Exception e) {
            throw new StorageException(e.toString());
        }
    }
}
