package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/**
 * Packet layout: a 12-byte fixed header, one 4-byte id per CSRC, an optional header extension
 * (profile, length, words), then the body. Every setter marks the cached bytes as dirty.
 */
public class RtpDatagram {
  public byte[] toBytes() {
    // Rebuilds only when there is no cache or a setter has run. A parsed, unmodified packet
    // returns the bytes it was parsed from, up to the parsed length.
    if (this.bytes == null || this.dirty) {
      // Get whether or not a header extension is present.
      boolean hasHeaderExtension = this.hasHeaderExtension();
      
      ByteBuffer2 buffer = new ByteBuffer2();
      
      // Masked to 4 bits, so at most 15 csrcs are written. A 17-element array gives count 1,
      // and only csrcs[0] is written.
      byte csrcCount = this.getCsrcCount();
      
      // First byte
      buffer.writeByte((byte)((this.isPadding() ? 0x20 : 0x00) | (hasHeaderExtension ? 0x10 : 0x00) | 0x80 | csrcCount)); 
      
      // Second byte - marker bit and the 7-bit payload type.
      buffer.writeByte((byte)((this.isMarker() ? 0x80 : 0x00) | ((this.getPayloadType() & 0x7F))));
      
      // 'Short' sequence number.
      buffer.write(ByteArrays2.fromInt16(this.getSequence()));
      
      // Timestamp
      buffer.write(ByteArrays2.fromUInt32(this.getTimestamp()));
      
      // SSRC
      buffer.write(ByteArrays2.fromUInt32(this.getSsrc()));
      
      for (int ndx = 0; ndx < csrcCount; ndx++)
        buffer.write(ByteArrays2.fromUInt32(this.getCsrcs()[ndx]));
      
      // Header extension
      if (hasHeaderExtension) {
        // Header extension length
        int extensionLength = (this.getHeaderExtension() == null) ? 0 : ByteArrays.length(this.getHeaderExtension());
      
        // extensionProfile and the length are written separately and can differ. A non-zero extensionProfile
        // with null headerExtension writes a 4-byte section with no words.
        buffer.write(ByteArrays2.fromInt16(this.getExtensionProfile()));
        buffer.write(ByteArrays2.fromInt16(extensionLength));
      
        for (int ndx = 0; ndx < extensionLength; ndx++)
          buffer.write(ByteArrays2.fromUInt32(this.getHeaderExtension()[ndx]));
      }
      
      // Append the payload.
      buffer.write(this.getBody());
      
      // Set the serialized bytes.
      this.bytes = buffer.toByteArray();
      this.dirty = false;
    }
    return this.bytes;
  }
  private long[] csrcs;

  public long[] getCsrcs() {
    return this.csrcs;
  }
  public byte getCsrcCount() {
    return (byte)((((getCsrcs() == null) ? 0 : ByteArrays.length(getCsrcs())) & 0x0F) & 0xFF);
  }
  private long[] headerExtension;

  public long[] getHeaderExtension() {
    return this.headerExtension;
  }
  private int extensionProfile;

  public int getExtensionProfile() {
    return this.extensionProfile;
  }
  public boolean hasHeaderExtension() {
    return this.getExtensionProfile() != 0 || this.getHeaderExtension() != null;
  }

  /**
   * Byte 0 flags, byte 1 type, 2-byte sequence, then timestamp and SSRC at 4 bytes each.
   */
  public static int getHeaderSize() {

    //Constant header length value goes here.
    return 3 * 4 /*4 bytes each*/;
  }
  private boolean marker;

  public boolean isMarker() {
    return this.marker;
  }
  private boolean padding;

  public boolean isPadding() {
    return this.padding;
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
  private long ssrc;

  public long getSsrc() {
    return this.ssrc;
  }
  private long timestamp;

  public long getTimestamp() {
    return this.timestamp;
  }
  private byte[] bytes;
  private boolean dirty = false;

  public static RtpDatagram parse(byte[] bytes) throws Exception {
    RtpDatagram s = RtpDatagram.parseWithLength(bytes,ByteArrays.length(bytes));
    return s;
  }

  /**
   * Returns null if the array is shorter than the header, if the top two bits of byte 0 are not
   * binary 10, if length is outside header..array size, or if the CSRC or extension section overruns
   * length.
   */
  public static RtpDatagram parseWithLength(byte[] bytes,int length) throws Exception {
    RtpDatagram ack = null;
    if (!(ByteArrays.length(bytes) < getHeaderSize()) && ((bytes[0] & 0xC0) == 0x80)) {
      if (length < getHeaderSize() || length > ByteArrays.length(bytes))
        return null;

      // Use a 1 bit for 'padding'
      boolean padding = ((bytes[0] & 0x20)) == 32;

      // Use a 1 bit for 'has header extension'
      boolean hasHeaderExtension = ((bytes[0] & 0x10)) == 16;

      // Use 4 bits for the CSRC count.

      byte csrcCount = (byte)(bytes[0] & 0x0F);

      // Use 1 bit for the marker
      boolean marker = ((bytes[1] & 0x80)) == 128;

      // Mask the high bit, to leave only the 7-bit payload type.
      byte typeId = (byte)(bytes[1] & ~0x80);

      // Sequence number.
      int sequence = ByteArrays2.toUnsignedShort(bytes,2);

      long timestamp = ByteArrays2.toUInt32(bytes,4);
      long ssrc = ByteArrays2.toUInt32(bytes,8);

      int offset = getHeaderSize();

      long[] csrcs = null;
      if (csrcCount > 0) {
        // The bound is computed in long so a large count cannot overflow int.
        if ((long)offset + (long)csrcCount * 4L > length)
          return null;
        csrcs = new long[csrcCount];
        for (int ndx = 0; ndx < csrcCount; ndx++) {
          // Parse the CSRC.
          csrcs[ndx] = ByteArrays2.toUInt32(bytes,offset);
          offset += 4;
        }
      }

      long[] headerExtension = null;
      int extensionProfile = 0;

      if (hasHeaderExtension) {
        // Four bytes are needed for the 2-byte profile and the 2-byte length.
        if (offset + 4 > length)
          return null;
        // Parse the extension profile.
        extensionProfile = ByteArrays2.toUnsignedShort(bytes,offset);
        offset += 2;
        // Parse the extension length.
        int extensionLength = ByteArrays2.toUnsignedShort(bytes,offset);
        offset += 2;

        if (extensionLength > 0) {
          if ((long)offset + (long)extensionLength * 4L > length)
            return null;
          headerExtension = new long[extensionLength];
          for (int ndx = 0; ndx < extensionLength; ndx++) {
            // Parse the extension word.
            headerExtension[ndx] = ByteArrays2.toUInt32(bytes,offset);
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
      ack.setPadding(padding);
      ack.setMarker(marker);
      ack.setSequence(sequence);
      ack.setTimestamp(timestamp);
      ack.setSsrc(ssrc);
      ack.setCsrcs(csrcs);
      ack.setExtensionProfile(extensionProfile);
      ack.setHeaderExtension(headerExtension);
      ack.bytes = (length == ByteArrays.length(bytes)) ? bytes : ByteArrays2.subArray(bytes,0,length);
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

  public void setCsrcs(long[] value) {
    this.dirty = true;
    this.csrcs = value;
  }

  public void setHeaderExtension(long[] value) {
    this.dirty = true;
    this.headerExtension = value;
  }

  public void setExtensionProfile(int value) {
    this.dirty = true;
    this.extensionProfile = value;
  }

  public void setMarker(boolean value) {
    this.dirty = true;
    this.marker = value;
  }

  public void setPadding(boolean value) {
    this.dirty = true;
    this.padding = value;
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

  public void setSsrc(long value) {
    this.dirty = true;
    this.ssrc = value;
  }

  public void setTimestamp(long value) {
    this.dirty = true;
    this.timestamp = value;
  }
}
