/*
 * Pairs a payload with the timestamp it was queued with, so ReliableChannelHandler can replay both
 * through sendRaw once the channel becomes open.
 */
package app.media;

class PendingPacket {

  //
  // PRIVATE
  //

  private byte[] data;
  private long timestamp;

  //
  // PROPERTIES
  //

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] value) {
    data = value;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long value) {
    timestamp = value;
  }

  public PendingPacket(long timestamp, byte[] data) {
    setTimestamp(timestamp);
    setData(data);
  }
}
