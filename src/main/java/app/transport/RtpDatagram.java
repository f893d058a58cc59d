package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/**
 * Packet layout: a 12-byte fixed header, one 4-byte id per channel, an optional peer section
 * (count, capacity, ids), then the body. Every setter marks the cached bytes as dirty.
 */
public class RtpDatagram {
  public byte[] toBytes() {
    // Rebuilds only when there is no cache or a setter has run. A parsed, unmodified packet
    // returns the bytes it was parsed from, up to the parsed length.
    if (this.payload == null || this.dirty) {
      // Get whether or not peers are present.
      boolean hasPeers = this.hasPeers();
      
      ByteBuffer2 buffer = new ByteBuffer2();
      
      // Masked to 4 bits, so at most 15 channels are written. A 17-element array gives count 1,
      // and only channels[0] is written.
      byte channelCount = this.getChannelCount();
      
      // First byte
      buffer.writeByte((byte)((this.isAuthRequired() ? 0x20 : 0x00) | (hasPeers ? 0x10 : 0x00) | 0x80 | channelCount)); 
      
      // Second byte - peer flag and the 7-bit payload type.
      buffer.writeByte((byte)((this.isPeerFlag() ? 0x80 : 0x00) | ((this.getPayloadType() & 0x7F))));
      
      // 'Short' sequence number.
      buffer.write(ByteArrays2.fromInt16(this.getSequence()));
      
      // Lifetime
      buffer.write(ByteArrays2.fromUInt32(this.getLifetime()));
      
      // Transaction ID
      buffer.write(ByteArrays2.fromUInt32(this.getTransactionId()));
      
      for (int ndx = 0; ndx < channelCount; ndx++)
        buffer.write(ByteArrays2.fromUInt32(this.getChannels()[ndx]));
      
      // Peers
      if (hasPeers) {
        // Peer capacity
        int peerCapacity = (this.getPeers() == null) ? 0 : ByteArrays.length(this.getPeers());
      
        // peerCount and the capacity are written separately and can differ. A non-zero peerCount
        // with null peers writes a 4-byte section with no ids.
        buffer.write(ByteArrays2.fromInt16(this.getPeerCount()));
        buffer.write(ByteArrays2.fromInt16(peerCapacity));
      
        for (int ndx = 0; ndx < peerCapacity; ndx++)
          buffer.write(ByteArrays2.fromUInt32(this.getPeers()[ndx]));
      }
      
      // Append the payload.
      buffer.write(this.getBody());
      
      // Set the serialized bytes.
      this.payload = buffer.toByteArray();
      this.dirty = false;
    }
    return this.payload;
  }
  private long[] channels;

  public long[] getChannels() {
    return this.channels;
  }
  public byte getChannelCount() {
    return (byte)((((getChannels() == null) ? 0 : ByteArrays.length(getChannels())) & 0x0F) & 0xFF);
  }
  private long[] peers;

  public long[] getPeers() {
    return this.peers;
  }
  private int peerCount;

  public int getPeerCount() {
    return this.peerCount;
  }
  public boolean hasPeers() {
    return this.getPeerCount() != 0 || this.getPeers() != null;
  }

  /**
   * Byte 0 flags, byte 1 type, 2-byte sequence, then lifetime and transaction id at 4 bytes each.
   */
  public static int getHeaderSize() {

    //Constant header length value goes here.
    return 3 * 4 /*4 bytes each*/;
  }
  private boolean peerFlag;

  public boolean isPeerFlag() {
    return this.peerFlag;
  }
  private boolean authRequired;

  public boolean isAuthRequired() {
    return this.authRequired;
  }
  private byte[] body;

  public byte[] getBody() {
    return this.body;
  }
  private byte payloadType;

  public byte getPayloadType() {
    return this.payloadType;
  }
  private int sequence;

  public int getSequence() {
    return this.sequence;
  }
  /**
   * Difference of two 16-bit sequence numbers, wrapped across the rollover. sequenceDelta(2,
   * 65534) is 4 and sequenceDelta(65534, 2) is -4.
   */
  public static int sequenceDelta(int sequence,int sequence2) {
    int delta = sequence - sequence2;
    if (delta < -32768)
      delta = 65536 + delta;
    else if (delta > 32768)
      delta = delta - 65536;
    return delta;
  }
  private long transactionId;

  public long getTransactionId() {
    return this.transactionId;
  }
  private long lifetime;

  public long getLifetime() {
    return this.lifetime;
  }
  private byte[] payload;
  private boolean dirty = false;

  public static RtpDatagram parse(byte[] bytes) throws Exception {
    RtpDatagram s = RtpDatagram.parseWithLength(bytes,ByteArrays.length(bytes));
    return s;
  }

  /**
   * Returns null if the array is shorter than the header, if the top two bits of byte 0 are not
   * binary 10, if length is outside header..array size, or if the channel or peer section overruns
   * length.
   */
  public static RtpDatagram parseWithLength(byte[] bytes,int length) throws Exception {
    RtpDatagram ack = null;
    if (!(ByteArrays.length(bytes) < getHeaderSize()) && ((bytes[0] & 0xC0) == 0x80)) {
      if (length < getHeaderSize() || length > ByteArrays.length(bytes))
        return null;

      // Use a 1 bit for 'auth required'
      boolean authRequired = ((bytes[0] & 0x20)) == 32;

      // Use a 1 bit for 'has peers'
      boolean hasPeers = ((bytes[0] & 0x10)) == 16;

      // Use 4 bits for the channel count.

      byte channelCount = (byte)(bytes[0] & 0x0F);

      // Use 1 bit for the peer flag
      boolean dataChannel = ((bytes[1] & 0x80)) == 128;

      // Mask the high bit, to leave only the 7-bit payload type.
      byte typeId = (byte)(bytes[1] & ~0x80);

      // Sequence number.
      int sequence = ByteArrays2.toUnsignedShort(bytes,2);

      long lifetime = ByteArrays2.toUInt32(bytes,4);
      long transactionId = ByteArrays2.toUInt32(bytes,8);

      int offset = getHeaderSize();

      long[] channels = null;
      if (channelCount > 0) {
        // The bound is computed in long so a large count cannot overflow int.
        if ((long)offset + (long)channelCount * 4L > length)
          return null;
        channels = new long[channelCount];
        for (int ndx = 0; ndx < channelCount; ndx++) {
          // Parse the channel ID.
          channels[ndx] = ByteArrays2.toUInt32(bytes,offset);
          offset += 4;
        }
      }

      long[] peers = null;
      int peerCount = 0;

      if (hasPeers) {
        // Four bytes are needed for the 2-byte peer count and the 2-byte capacity.
        if (offset + 4 > length)
          return null;
        // Parse the peer count.
        peerCount = ByteArrays2.toUnsignedShort(bytes,offset);
        offset += 2;
        // Parse the peer array capacity.
        int arrayCapacity = ByteArrays2.toUnsignedShort(bytes,offset);
        offset += 2;

        if (arrayCapacity > 0) {
          if ((long)offset + (long)arrayCapacity * 4L > length)
            return null;
          peers = new long[arrayCapacity];
          for (int ndx = 0; ndx < arrayCapacity; ndx++) {
            // Parse the peer ID.
            peers[ndx] = ByteArrays2.toUInt32(bytes,offset);
            offset += 4;
          }
        }
      }

      // Everything from the end of the header sections up to length becomes the body.
      int payloadOffset = offset;
      int payloadLength = length - payloadOffset;

      byte[] payloadBuffer = ByteArrays2.subArray(bytes,payloadOffset,payloadLength);

      ack = new RtpDatagram(payloadBuffer);

      ack.setPayloadType(typeId);
      ack.setAuthRequired(authRequired);
      ack.setPeerFlag(dataChannel);
      ack.setSequence(sequence);
      ack.setLifetime(lifetime);
      ack.setTransactionId(transactionId);
      ack.setChannels(channels);
      ack.setPeerCount(peerCount);
      ack.setPeers(peers);
      ack.payload = (length == ByteArrays.length(bytes)) ? bytes : ByteArrays2.subArray(bytes,0,length);
      // Must follow the setters above, because each of them sets dirty. Moving it earlier would
      // force toBytes to rebuild instead of returning the parsed array.
      ack.dirty = false;

      return ack;
    }
    return ack;
  }

  public RtpDatagram(byte[] payload) {
    this.setBody(payload);
    // New packets start with sequence -1.
    this.setSequence(-1);
  }

  public void setChannels(long[] value) {
    this.dirty = true;
    this.channels = value;
  }

  public void setPeers(long[] value) {
    this.dirty = true;
    this.peers = value;
  }

  public void setPeerCount(int value) {
    this.dirty = true;
    this.peerCount = value;
  }

  public void setPeerFlag(boolean value) {
    this.dirty = true;
    this.peerFlag = value;
  }

  public void setAuthRequired(boolean value) {
    this.dirty = true;
    this.authRequired = value;
  }

  public void setBody(byte[] value) {
    this.dirty = true;
    // A null body becomes an empty array so toBytes can always append it.
    if (value == null)
      this.body = new byte[0];
    else
      this.body = value;
  }

  /**
   * Only 0..127 are accepted. parse masks off the high bit, so parsed types always pass.
   */
  public void setPayloadType(byte value) throws Exception {
    if (value < 0)
      throw new Exception("Payload type is invalid.");
    this.dirty = true;
    this.payloadType = value;
  }

  public void setSequence(int value) {
    this.dirty = true;
    this.sequence = value;
  }

  public void setTransactionId(long value) {
    this.dirty = true;
    this.transactionId = value;
  }

  public void setLifetime(long value) {
    this.dirty = true;
    this.lifetime = value;
  }
}
