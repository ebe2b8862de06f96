/**
 * Storage slot that places a Request at a given position and reports how many it holds.
 */
public interface RecordSlot
{
    void store(int p_position, Request p_instance);
    int getCount();
}
