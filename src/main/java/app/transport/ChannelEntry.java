/*
 * Serializes a non-null entry as the bytes of a freshly created ByteBuffer2 with nothing written,
 * a null entry as a zero-length array; parse returns null.
 */
package app.transport;

import app.network.ByteBuffer2;

public class ChannelEntry {
  public static byte[] serialize(ChannelEntry channelEntry) {
    return (channelEntry == null) ? new byte[0] : new ByteBuffer2().toByteArray();
  }

  public byte[] toBytes() {
    byte[] bytes = ChannelEntry.serialize(this);
    return bytes;
  }

  public static ChannelEntry parse(byte[] bytes) {
    // Entries are not decoded.
    return null;
  }
}
