package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;
import java.util.Date;

/**
 * Body: expiry (4), createdAt as 64-bit NTP time (8), bandwidth (4), relay port (4), lifetime (4),
 * then 24-byte RelayEntry records. With two entries the body is 72 bytes.
 */
public class RtcpSenderReport extends RtcpReport {
  @Override
  protected void parseBody() {
    // The fixed fields are read before any length check, so the body must hold at least the
    // 24-byte header.
    super.setExpiry(ByteArrays2.toUInt32(super.getRawBody(),0));
    this.setCreatedAt(NtpTime.fromNtp64(ByteArrays2.readUint64(super.getRawBody(),4)));
    this.setBandwidth(ByteArrays2.toUInt32(super.getRawBody(),12));
    this.setRelayPort(ByteArrays2.toUInt32(super.getRawBody(),16));
    this.setLifetime(ByteArrays2.toUInt32(super.getRawBody(),20));
    byte numEntries = super.getCount();
    int offset = 24;
    // A body of exactly 24 bytes yields an empty entry array. Entries are read only while a whole
    // 24-byte record remains and the count allows.
    if (offset < ByteArrays.length(super.getRawBody())) {
      ArrayList<RelayEntry> relayEntries = new ArrayList<RelayEntry>();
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
  private long lifetime;

  public long getLifetime() {
    return this.lifetime;
  }
  private long relayPort;

  public long getRelayPort() {
    return this.relayPort;
  }
  private long bandwidth;

  public long getBandwidth() {
    return this.bandwidth;
  }
  /**
   * Defaults to the construction time until the constructor or parseBody sets it.
   */
  private Date createdAt = new Date();

  public Date getCreatedAt() {
    return this.createdAt;
  }

  RtcpSenderReport() {
  }

  public RtcpSenderReport(long expiry,Date createdAt,long bandwidth,long port,long lifetime) {
    super.setExpiry(expiry);
    this.setCreatedAt(createdAt);
    this.setBandwidth(bandwidth);
    this.setRelayPort(port);
    this.setLifetime(lifetime);
  }

  @Override
  protected void writeBody() {
    // The count is refreshed only when entries are non-null. The timestamp is written with
    // toNtp64, the counterpart of the fromNtp64 used in parseBody.
    if (super.getEntries() != null)
      super.setCount((byte)ByteArrays.length(super.getEntries()));
    ByteBuffer2 buffer = new ByteBuffer2();
    buffer.write(ByteArrays2.fromUInt32(super.getExpiry()));
    buffer.write(ByteArrays2.fromInt64(NtpTime.toNtp64(this.getCreatedAt())));
    buffer.write(ByteArrays2.fromUInt32(this.getBandwidth()));
    buffer.write(ByteArrays2.fromUInt32(this.getRelayPort()));
    buffer.write(ByteArrays2.fromUInt32(this.getLifetime()));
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

  public void setLifetime(long value) {
    this.lifetime = value;
  }

  public void setRelayPort(long value) {
    this.relayPort = value;
  }

  private void setBandwidth(long value) {
    this.bandwidth = value;
  }

  private void setCreatedAt(Date value) {
    this.createdAt = value;
  }
}
