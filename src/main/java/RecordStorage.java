import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The record store of one persistable class, read as an object set.
 */
public final class RecordStorage implements RecordSlot
{
    private final String name;

    /**
     * The super-class storage name is not kept: no stored class has one.
     */
    public RecordStorage(final String p_name, final String p_superName)
    {
        name = p_name;
    }

    public final String getName()
    {
        return name;
    }

    public final int getCount() throws StorageException
    {
        try
        {
            // Opened with create=true, so a store that does not exist yet counts as 0 records
            // instead of failing.
            final RecordStore store = RecordStore.openRecordStore(name, true);
            final int count = store.getNumRecords();
            store.closeRecordStore();
            return count;
        }
        catch (final Exception p_ex)
        {
            // Every failure is rethrown as a StorageException that carries only the message text.
            throw new StorageException(p_ex.toString());
        }
    }

    /**
     * Loads the record at the given position (enumeration order) into the instance and sets its id.
     */
    public final void load(final int p_position, final Request p_instance) throws StorageException
    {
        try
        {
            final RecordStore store = RecordStore.openRecordStore(name, true);
            // No filter or comparator is given, so the order is the one the store chooses. The
            // position indexes that order and is not a record id.
            final RecordEnumeration records = store.enumerateRecords(null, null, false);
            int id = -1;
            // Calls nextRecordId p_position + 1 times. A position at or past the count throws,
            // which ends up as a StorageException.
            for (int i = 0; i <= p_position; i++)
            {
                id = records.nextRecordId();
            }
            records.destroy();
            // The instance must implement RecordCodec. A failed cast is wrapped like any other
            // failure.
            final RecordCodec codec = (RecordCodec) p_instance;
            codec.read(store.getRecord(id));
            // Keeping the id makes a later save replace this record instead of adding a new one.
            codec.setPosition(id);
            store.closeRecordStore();
        }
        catch (final Exception p_ex)
        {
            throw new StorageException(p_ex.toString());
        }
    }
}
