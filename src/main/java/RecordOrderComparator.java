/*
 * Record-store comparator that decodes both records into two separate codecs before returning a
 * value taken from the sort key's index.
 */
import javax.microedition.rms.RecordComparator;

final class RecordOrderComparator implements RecordComparator
{
    private final Indexed sortKey;
    private final RecordCodec codec1;
    private final RecordCodec codec2;
    private final boolean descending;

    public RecordOrderComparator(final Indexed p_sortKey,
                                 final RecordCodec p_codec1,
                                 final RecordCodec p_codec2,
                                 final boolean p_descending)
    {
        codec1 = p_codec1;
        codec2 = p_codec2;
        sortKey = p_sortKey;
        this.descending = p_descending;
    }

    public final int compare(final byte[] p_rec1, final byte[] p_rec2)
    {
        try
        {
            // Each record fills its own codec; any decoding exception is ignored, so compare still
            // returns.
            codec1.read(p_rec1);
            codec2.read(p_rec2);
        }
        catch (final Exception p_ex)
        {
        }

        // The result comes from sortKey only, not from the decoded bytes.
        return sortKey.getIndex();
    }
}
