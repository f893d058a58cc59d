/*
 * Sender report that parses and writes a 24-byte fixed header followed by RelayEntry records.
 * parseBody fills the ssrc, NTP time, RTP timestamp, packet and octet counts from fixed offsets
 * and then reads records while the count allows and the body has room. writeBody writes the same
 * fields in the same order, then each entry's bytes, and updates the count header from the entries
 * array.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;
import java.util.Date;

/**
 * Body: ssrc (4), ntpTime as 64-bit NTP time (8), rtpTimestamp (4), packetCount (4), octetCount (4),
 * then 24-byte RelayEntry records. With two entries the body is 72 bytes.
 */
public class RtcpSenderReport extends RtcpReport {
  @Override
  protected void parseBody() {
    super.setSsrc(ByteArrays2.toUInt32(super.getRawBody(),0));
    // The 8 bytes at offset 4 are read as a 64-bit NTP time and converted to a Date by NtpTime.
    this.setNtpTime(NtpTime.fromNtp64(ByteArrays2.readUint64(super.getRawBody(),4)));
    this.setRtpTimestamp(ByteArrays2.toUInt32(super.getRawBody(),12));
    this.setPacketCount(ByteArrays2.toUInt32(super.getRawBody(),16));
    this.setOctetCount(ByteArrays2.toUInt32(super.getRawBody(),20));
    byte numEntries = super.getCount();
    // Records start right after the 24 fixed bytes: ssrc, NTP time, RTP timestamp, packet count
    // and octet count.
    int offset = 24;
    // A body of 24 bytes or less gives an empty entries array rather than null.
    if (offset < ByteArrays.length(super.getRawBody())) {
      ArrayList<RelayEntry> relayEntries = new ArrayList<RelayEntry>();
      // With count 2 and a 60-byte body, the record at offset 24 fits (48 is at most 60) but the
      // one at 48 would end at 72, so only 1 entry is read.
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
  private long octetCount;

  public long getOctetCount() {
    return this.octetCount;
  }
  private long packetCount;

  public long getPacketCount() {
    return this.packetCount;
  }
  private long rtpTimestamp;

  public long getRtpTimestamp() {
    return this.rtpTimestamp;
  }
  /**
   * Defaults to the time of construction, so a report built with the no-argument constructor and
   * written without parsing carries that time.
   */
  private Date ntpTime = new Date();

  public Date getNtpTime() {
    return this.ntpTime;
  }

  /**
   * Package-private no-argument constructor used before parseBody fills the fields.
   */
  RtcpSenderReport() {
  }

  public RtcpSenderReport(long ssrc,Date ntpTime,long rtpTimestamp,long packetCount,long octetCount) {
    super.setSsrc(ssrc);
    this.setNtpTime(ntpTime);
    this.setRtpTimestamp(rtpTimestamp);
    this.setPacketCount(packetCount);
    this.setOctetCount(octetCount);
  }

  @Override
  protected void writeBody() {
    // The count is updated only when entries exist; with null entries the old count stays and only
    // the 24 fixed bytes are written.
    if (super.getEntries() != null)
      super.setCount((byte)ByteArrays.length(super.getEntries()));
    ByteBuffer2 buffer = new ByteBuffer2();
    buffer.write(ByteArrays2.fromUInt32(super.getSsrc()));
    // The Date is converted to 64-bit NTP form and written as 8 bytes, matching the read at offset
    // 4.
    buffer.write(ByteArrays2.fromInt64(NtpTime.toNtp64(this.getNtpTime())));
    buffer.write(ByteArrays2.fromUInt32(this.getRtpTimestamp()));
    buffer.write(ByteArrays2.fromUInt32(this.getPacketCount()));
    buffer.write(ByteArrays2.fromUInt32(this.getOctetCount()));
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

  public void setOctetCount(long value) {
    this.octetCount = value;
  }

  public void setPacketCount(long value) {
    this.packetCount = value;
  }

  /**
   * RTP timestamp and NTP time can be set only by the constructor or parseBody, unlike the public
   * packet and octet count setters.
   */
  private void setRtpTimestamp(long value) {
    this.rtpTimestamp = value;
  }

  private void setNtpTime(Date value) {
    this.ntpTime = value;
  }
}
