/*
 * Base class for data channel control messages. parse copies the bytes from offset to the end, and
 * logs and returns null when that copy fails (for example with an offset past the end) or is
 * empty. Otherwise it dispatches on the first byte: 3 goes to DataChannelOpen.parse, 2 goes to
 * DataChannelAck.parse, and any other value returns null.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Log2;

/**
 * Base for data channel control messages. The first byte is the type: 3 is open, 2 is ack.
 */
abstract class DcepMessage
{
  byte type;
  protected DcepMessage()
  { }

  public abstract byte[] toBytes();
  public byte getType()
  {
    return type;
  }

  public static DcepMessage parse(byte[] buffer, int offset)
  {
    DcepMessage message = null;
    byte[] messageBytes;
    try
    {
      messageBytes = new byte[ByteArrays.length(buffer) - offset];
      for (int i = 0; i < ByteArrays.length(messageBytes); i++)
        messageBytes[i] = buffer[(offset + i)];
    }
    catch (Exception ex)
    {
      Log2.logDebug("WebRTC: could not read DCEP message");
      return message;
    }
    if (ByteArrays.length(messageBytes) == 0)
    {
      Log2.logDebug("WebRTC: could not read DCEP message");
      return message;
    }
    if (messageBytes[0] == 3)
      message = DataChannelOpen.parse(messageBytes);
    else if (messageBytes[0] == 2) {
      message = DataChannelAck.parse(messageBytes);
    }
    return message;
  }

}
