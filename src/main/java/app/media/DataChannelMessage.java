/*
 * Represents one received data-channel message: its text, the DataChannelInfo it arrived on and,
 * through ContextHolder, the link context. DataChannelInfo.dispatch fills it through the
 * package-private setters, and text conversion goes through MediaParamCodec.
 */
package app.media;

import app.transport.ContextHolder;

public class DataChannelMessage extends ContextHolder
{
  private DataChannelInfo info;
  private String message;

  public static DataChannelMessage parse(String paramString)
  {
    return MediaParamCodec.parseDataChannelInfo(paramString);
  }

  public DataChannelInfo getInfo()
  {
    return this.info;
  }

  public String getMessage() {
    return this.message; } 
  void setInfo(DataChannelInfo paramDataChnnelInfo) { this.info = paramDataChnnelInfo; } 
  void setMessage(String paramString) { this.message = paramString; } 
  public static String serialize(DataChannelMessage paramDataChnnelMessage) {
    return MediaParamCodec.encodeDataChannelInfo(paramDataChnnelMessage);
  }

  public String toSerialized() { return serialize(this); }

}
