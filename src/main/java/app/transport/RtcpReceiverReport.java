/*
 * Receiver report whose parseBody reads the ssrc and then up to getCount() 24-byte RelayEntry
 * records, and whose writeBody rebuilds the raw body from the ssrc and the current entries. The
 * count header and the entries array are kept in step only on write.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;

/**
 * Body: a 4-byte ssrc followed by getCount() RelayEntry records of 24 bytes each.
 */
public class RtcpReceiverReport extends RtcpReport {
  @Override
  protected void parseBody() {
    // The ssrc is read from offset 0 before any length check on the raw body.
    super.setSsrc(ByteArrays2.toUInt32(super.getRawBody(),0));
    byte numEntries = super.getCount();
    int offset = 4;
    // A body of 4 bytes or less gives an empty entries array rather than null.
    if (offset < ByteArrays.length(super.getRawBody())) {
      ArrayList<RelayEntry> relayEntries = new ArrayList<RelayEntry>();
      // Stops at the count or when the next record would overrun the body: with count 3 and a
      // 52-byte body, offsets 4 and 28 fit and 52 does not, so 2 entries are read. A count above
      // 127 is a negative byte, so no records are read.
      for (int i = 0; i < numEntries && offset + 24 <= ByteArrays.length(super.getRawBody()); i++) {
        RelayEntry entry = RelayEntry.parse(ByteArrays2.subArray(super.getRawBody(),offset,24));
        if (entry != null)
          relayEntries.add(entry);
        offset += 24;
      }
      super.setEntries(relayEntries.toArray(new RelayEntry[0]));
    }
    else
      super.setEntries(new RelayEntry[0]);
  }

  public RtcpReceiverReport(long ssrc) {
    super.setSsrc(ssrc);
  }

  /**
   * Package-private no-argument constructor used before parseBody fills the fields.
   */
  RtcpReceiverReport() {
  }

  @Override
  protected void writeBody() {
    // The count is updated only when entries exist. With null entries the old count stays and only
    // the ssrc is written.
    if (super.getEntries() != null)
      super.setCount((byte)ByteArrays.length(super.getEntries()));
    ByteBuffer2 buffer = new ByteBuffer2();
    buffer.write(ByteArrays2.fromUInt32(super.getSsrc()));
    if (super.getEntries() != null) {
      {
        RelayEntry[] array1 = super.getEntries();
        int len1 = array1.length;
        for (int i1 = 0; i1 < len1; i1++) {
          RelayEntry entry = array1[i1];
          {
            buffer.write(entry.toBytes());
          }
        }
      }
    }
    super.setRawBody(buffer.toByteArray());
  }
}
