/*
 * Lazily created singleton that holds a version string kept in a record store. The first
 * getInstance call opens or creates the store. If the store is empty, it writes one record of UTF
 * name/value pairs holding the default version. Otherwise it reads record 1 pair by pair and takes
 * the value stored under "version". Any failure, checked or not, is rethrown unchanged through
 * rethrow, without a throws clause.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class PropertyStore
{
    /**
     * Set before the store is read, so if reading fails, later calls return this instance with
     * whatever version it holds by then.
     */
    private static PropertyStore instance;

    private String version = "1.3.0";

    public static PropertyStore getInstance()
    {
        try
        {
            if (instance == null)
            {
                instance = new PropertyStore();

                final RecordStore store = RecordStore.openRecordStore("FloggyProperties", true);
                RecordOutput dos;
                byte[] data;

                // Empty store: write the default version as a "version" name/value pair.
                if (store.getNumRecords() == 0)
                {
                    dos = new RecordOutput();
                    dos.writeUTF("version");
                    dos.writeUTF(instance.version);
                    data = dos.toByteArray();

                    if (store.getNumRecords() == 1)
                    {
                        store.setRecord(1, data, 0, data.length);
                    }
                    else
                    {
                        store.addRecord(data, 0, data.length);
                    }
                }
                else
                {
                    // Record ids start at 1, so this is the first record written.
                    data = store.getRecord(1);

                    final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

                    // Reads name/value pairs until the record's bytes run out.
                    while (dis.available() != 0)
                    {
                        final String name = dis.readUTF();

                        if (name.equals("version"))
                        {
                            instance.version = dis.readUTF();
                        }
                    }
                }
            }

            return instance;
        }
        catch (final Throwable p_ex)
        {
            // The return type lets this be written as a throw, so the compiler sees the method end
            // here.
            throw PropertyStore.<RuntimeException>rethrow(p_ex);
        }
    }

    private PropertyStore()
    {
    }

    public String getVersion()
    {
        return version;
    }

    // Lets checked exceptions escape without a throws clause
    private static <T extends Throwable> RuntimeException rethrow(final Throwable p_ex) throws T
    {
        // The cast to a type parameter is erased, so no check happens and the original throwable
        // propagates as is.
        throw (T) p_ex;
    }
}
