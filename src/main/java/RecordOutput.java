import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Data output that collects the written bytes for a record.
 */
public final class RecordOutput extends DataOutputStream
{
    public RecordOutput()
    {
        super(new ByteArrayOutputStream());
    }

    public final byte[] toByteArray()
    {
        // out is the ByteArrayOutputStream given to super. The result is a copy of all bytes
        // written so far.
        return ((ByteArrayOutputStream) out).toByteArray();
    }
}
