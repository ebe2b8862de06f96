/*
 * Persistable record holding a source text, its translation and an enabled flag. It encodes itself
 * to bytes through serialize and decodes through read. Every instance uses one static storage
 * object. A new record starts with a null source, an empty translation and enabled set to true.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class TranslationRecord implements Request, RecordCodec
{
    private String sourceText;
    private String translatedText;
    private boolean enabled;
    /**
     * -1 until setPosition assigns a value.
     */
    private int position = -1;
    /**
     * Static, so every record shares one storage object and storage name.
     */
    private static final RecordStorage storage = new RecordStorage("object_pers1774814368", null);

    public TranslationRecord()
    {
        translatedText = "";
        enabled = true;
    }

    public final String getSourceText()
    {
        return sourceText;
    }

    public final void setSourceText(final String p_sourceText)
    {
        sourceText = p_sourceText;
    }

    public final String getTranslatedText()
    {
        return translatedText;
    }

    public final void setTranslatedText(final String p_translatedText)
    {
        translatedText = p_translatedText;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(final boolean p_enabled)
    {
        enabled = p_enabled;
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(final int p_position)
    {
        position = p_position;
    }

    public final RecordStorage getStorage()
    {
        return storage;
    }

    public final String getStorageName()
    {
        return storage.getName();
    }

    public final void read(final byte[] p_record) throws IOException
    {
        // Reads fields in the exact order serialize writes them, source then translation then the
        // boolean; changing one order without the other corrupts decoding.
        final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(p_record));
        sourceText = RecordIo.readString(dis);
        translatedText = RecordIo.readString(dis);
        enabled = dis.readBoolean();
        dis.close();
    }

    public final byte[] serialize() throws IOException
    {
        final RecordOutput dos = new RecordOutput();
        // Strings go through RecordIo helpers, so a null source must be something writeString
        // accepts.
        RecordIo.writeString(dos, sourceText);
        RecordIo.writeString(dos, translatedText);
        dos.writeBoolean(enabled);
        dos.flush();
        return dos.toByteArray();
    }
}
