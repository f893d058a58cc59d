/*
 * Converts one relay record to and from a fixed 24-byte layout: a 4-byte id, a 1-byte family, a
 * 3-byte index, then timestamp, port, address and lifetime at 4 bytes each. serialize and parse
 * use the same offsets, so a record written by toBytes parses back to equal fields as long as
 * index fits in 24 bits. The fields are set only by the constructor through private setters, so
 * instances cannot be changed after construction.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

public class RelayEntry {
  /**
   * A null entry serializes to a zero-length array rather than throwing.
   */
  public static byte[] serialize(RelayEntry relayEntry) {
    byte[] encoded = null;
    if (relayEntry == null)
      encoded = new byte[0];
    else {
      byte[] bytes = null;
      ByteBuffer2 buffer = new ByteBuffer2();
      buffer.write(ByteArrays2.fromUInt32(relayEntry.getId()));
      buffer.writeByte((byte)relayEntry.getFamily());
      // The index is written as a big 4-byte int with its leading byte dropped, leaving 3 bytes;
      // an index of -1 writes FF FF FF and parses back as 16777215.
      bytes = ByteArrays2.fromInt32(relayEntry.getIndex());
      buffer.write(ByteArrays2.dropLeading(bytes,1));
      buffer.write(ByteArrays2.fromUInt32(relayEntry.getTimestamp()));
      buffer.write(ByteArrays2.fromUInt32(relayEntry.getPort()));
      buffer.write(ByteArrays2.fromUInt32(relayEntry.getAddress()));
      buffer.write(ByteArrays2.fromUInt32(relayEntry.getLifetime()));
      encoded = buffer.toByteArray();
    }
    return encoded;
  }

  public byte[] toBytes() {
    byte[] bytes = RelayEntry.serialize(this);
    return bytes;
  }

  private long address;

  public long getAddress() {
    return this.address;
  }
  private int index;

  public int getIndex() {
    return this.index;
  }
  private long id;

  public long getId() {
    return this.id;
  }
  private long lifetime;

  public long getLifetime() {
    return this.lifetime;
  }
  private long port;

  public long getPort() {
    return this.port;
  }
  private short family;

  public short getFamily() {
    return this.family;
  }
  private long timestamp;

  public long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Divides the 0..255 family byte by 255, so a family of 51 gives 0.2 and 255 gives 1.0.
   */
  public double getFamilyRatio() {
    //Convert from a byte range to a ratio.
    return this.getFamily() / 255.0;
  }

  public static RelayEntry parse(byte[] bytes) {
    RelayEntry relayEntry = null;
    // Input shorter than 24 bytes yields null; longer input is accepted and only the first 24
    // bytes are read.
    if (ByteArrays.length(bytes) < 24)
      relayEntry = null;
    else {
      byte[] counter = null;
      long id = ByteArrays2.toUInt32(bytes,0);
      short family = (short)(bytes[4] & 0xFF);
      // Reads bytes 4 to 7 and clears the first, which is the family byte, so the index comes from
      // bytes 5 to 7 only; bytes 02 00 01 00 give family 2 and index 256.
      counter = ByteArrays2.subArray(bytes,4,4);
      counter[0] = 0;
      int index = ByteArrays2.toInt32(counter,0);
      long timestamp = ByteArrays2.toUInt32(bytes,8);
      long port = ByteArrays2.toUInt32(bytes,12);
      long address = ByteArrays2.toUInt32(bytes,16);
      long lifetimeValue = ByteArrays2.toUInt32(bytes,20);
      relayEntry = new RelayEntry(id,family,index,timestamp,port,address,lifetimeValue);
    }
    return relayEntry;
  }

  public RelayEntry(long id,short family,int index,long timestamp,long port,long address,long lifetime) {
    this.setId(id);
    this.setFamily(family);
    this.setIndex(index);
    this.setTimestamp(timestamp);
    this.setPort(port);
    this.setAddress(address);
    this.setLifetime(lifetime);
  }

  private void setIndex(int value) {
    this.index = value;
  }

  private void setLifetime(long value) {
    this.lifetime = value;
  }

  private void setTimestamp(long value) {
    this.timestamp = value;
  }

  private void setFamily(short value) {
    this.family = value;
  }

  private void setPort(long value) {
    this.port = value;
  }

  private void setAddress(long value) {
    this.address = value;
  }

  private void setId(long value) {
    this.id = value;
  }
}
