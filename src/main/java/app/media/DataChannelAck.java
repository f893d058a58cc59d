package app.media;

/**
 * Serializes to the single type byte 2. parse ignores its input and always returns a fresh ack.
 */
class DataChannelAck extends DcepMessage
{
  public static byte[] serialize(DataChannelAck message)
  {
    byte[] output = new byte[1];
    output[0] = message.getType();
    return output;
  }

  @Override
  public byte[] toBytes()
  {
    return serialize(this);
  }

  public static DataChannelAck parse(byte[] buffer)
  {
    return new DataChannelAck();
  }

  public DataChannelAck()
  {
    type = 2;
  }

}
