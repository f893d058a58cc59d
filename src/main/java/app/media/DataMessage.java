/*
 * Holds one message received on a reliable data channel: either text or binary data, plus the
 * channel it arrived on. Converting to and from a string is left to MediaParamCodec.
 */
package app.media;

import app.transport.ContextHolder;

public class DataMessage extends ContextHolder {

  //
  // PRIVATE
  //

  private ReliableChannel channel;
  private byte[] data;
  private String text;

  //
  // PUBLIC
  //

  public static DataMessage fromString(String str) {
    return MediaParamCodec.parseDataMessage(str);
  }

  public String getText() {
    return text;
  }

  public byte[] getData() {
    return data;
  }

  public ReliableChannel getChannel() {
    return channel;
  }

  /**
   * The type is String whenever text is non-null, even if data is also set; a message with neither
   * field set reports Binary.
   */
  public DataChannelMessageType getType() {
    return getText() != null ? DataChannelMessageType.String : DataChannelMessageType.Binary;
  }

  public static String encode(DataMessage dataMessage) {
    return MediaParamCodec.encodeDataMessage(dataMessage);
  }

  //
  // INTERNAL
  //

  void setText(String text) {
    this.text = text;
  }

  void setData(byte[] data) {
    this.data = data;
  }

  void setChannel(ReliableChannel channel) {
    this.channel = channel;
  }

  public String toEncodedString() {
    return encode(this);
  }
}
