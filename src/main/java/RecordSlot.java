/**
 * Storage slot that loads the record at a given position into a Request and reports how many it holds.
 */
public interface RecordSlot
{
    void load(int p_position, Request p_instance) throws StorageException;
    int getCount() throws StorageException;
}
