import java.io.IOException;

/**
 * A persistable object as the record store sees it: its record id (-1 = unsaved), its storage and
 * its byte form.
 */
public interface RecordCodec
{
    /**
     * The record id in the store, -1 while the object is unsaved.
     */
    int getPosition();
    void setPosition(int p_position);
    RecordStorage getStorage();
    String getStorageName();
    /**
     * Must accept exactly the bytes that serialize produces.
     */
    void read(byte[] p_data) throws IOException;
    byte[] serialize() throws IOException;
}
