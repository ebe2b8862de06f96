/*
 * Pairs an RMS record store with a record index that starts at zero.
 */
import javax.microedition.rms.RecordStore;

final class RecordStoreHandle {
    RecordStore recordStore;
    int recordIndex = 0;

    RecordStoreHandle() {
    }
}
