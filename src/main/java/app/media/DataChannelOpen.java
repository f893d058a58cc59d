/*
 * Builds and reads the open message of the data channel control protocol, type byte 3. The layout
 * is the type byte, the channel type, a 16-bit priority and a 32-bit reliability. Then come the
 * label and protocol lengths as 16-bit values, followed by the label bytes and the protocol bytes.
 * serialize writes this layout and parse reads it back from the same offsets. DcepMessage.parse
 * hands buffers starting with 3 to this class.
 */
package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.StringCodec;

class DataChannelOpen extends DcepMessage
{
  private byte channelType;
  private String label;
  private long reliability;
  private String protocol;
  private int priority;
  public static byte[] serialize(DataChannelOpen message)
  {
    ByteBuffer2 buffer = new ByteBuffer2();
    buffer.add(message.getType());
    buffer.add(message.getChannelType());
    buffer.append(ByteArrays2.fromInt16(message.getPriority()));
    buffer.append(ByteArrays2.fromUInt32(message.getReliability()));
    byte[] labelBytes = StringCodec.create().encode(message.getLabel());
    byte[] protocolBytes = StringCodec.create().encode(message.getProtocol());
    buffer.append(ByteArrays2.fromInt16(ByteArrays.length(labelBytes)));
    buffer.append(ByteArrays2.fromInt16(ByteArrays.length(protocolBytes)));
    buffer.append(labelBytes);
    buffer.append(protocolBytes);
    return buffer.toArray();
  }

  @Override
  public byte[] toBytes()
  {
    return serialize(this);
  }

  public int getPriority()
  {
    return priority;
  }

  public byte getChannelType()
  {
    return channelType;
  }

  public String getLabel()
  {
    return label;
  }

  public long getReliability()
  {
    return reliability;
  }

  public String getProtocol()
  {
    return protocol;
  }

  public static DataChannelOpen parse(byte[] buffer)
  {
    DataChannelOpen message = null;
    try
    {
      // Offsets follow serialize: 1 type byte, 1 channel type byte, 2 priority bytes and 4
      // reliability bytes put the label length at 8 and the protocol length at 10, so text starts
      // at 12. Priority and reliability are not read, so the constructor defaults apply. Any
      // exception while reading makes the method return null.
      byte channelType = buffer[1];
      int labelLength = ByteArrays2.toUnsignedShort(buffer, 8);
      int protocolLength = ByteArrays2.toUnsignedShort(buffer, 10);

      String label = StringCodec.create().decodeRange(buffer, 12, labelLength);
      String protocol = StringCodec.create().decodeRange(buffer, 12 + labelLength, protocolLength);
      message = new DataChannelOpen(channelType, label, protocol);
    }
    catch (Exception ex)
    {}
    return message;
  }
  public void setChannelType(byte value)
  {
    channelType = value;
  }

  public void setLabel(String value)
  {
    label = value;
  }

  public DataChannelOpen(byte channelType)
  {
    this(channelType, "", "");
  }

  public DataChannelOpen(byte channelType, String label, String protocol)
  {
    priority = 256;
    reliability = 0L;
    type = 3;
    setLabel(label);
    setChannelType(channelType);
    this.protocol = protocol;
  }

}
