import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reads and writes nullable strings: a flag byte (0 = a value follows, 1 = null), then the UTF value.
 */
public final class RecordIo
{
    private RecordIo()
    {
    }

    public static String readString(final DataInput p_in) throws IOException
    {
        // Any flag other than 0 reads as null, which covers the 1 written for null.
        if (p_in.readByte() == 0)
        {
            return p_in.readUTF();
        }
        return null;
    }

    public static void writeString(final DataOutput p_out, final String p_value) throws IOException
    {
        if (p_value == null)
        {
            p_out.writeByte(1);
        }
        else
        {
            p_out.writeByte(0);
            // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
            p_out.writeUTF(p_value);
        }
    }
}
