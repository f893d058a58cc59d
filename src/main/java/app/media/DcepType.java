package app.media;

/**
 * Type byte values. DcepMessage.parse and the message classes compare against the literals 3 and
 * 2, not these fields.
 */
class DcepType
{
  public static byte openType = 3;
  public static byte ackType = 2;
}
