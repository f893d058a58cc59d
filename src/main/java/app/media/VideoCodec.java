/*
 * Base for video codecs that wraps the subclass decode and encode calls with stop checks, error
 * logging and flags. decodeFrame and encodeFrame each set an inherited flag for the duration of
 * the call. Each returns null once a stop has been requested or when the subclass throws, and
 * clears the flag in finally. initialize forwards to the inherited start, defaulting the clock
 * rate to 90000.
 */
package app.media;

import app.network.Integers;
import app.network.Log2;
import app.network.StringUtils;
import app.transport.Conference;
import app.transport.Link;
import app.transport.RtpDatagram;

public abstract class VideoCodec extends CodecSession
{
  private static int clockRate2 = 90000;
  public static String toAddress(String codec, int payloadType)
  {
    // Joins the normalized codec name and the payload type with a colon, for example the
    // normalized name followed by :100 for payload type 100; getDescription uses this in log
    // messages.
    return StringUtils.format("{0}:{1}", StringUtils.normalize(codec), Integers.toString(payloadType));
  }

  protected VideoCodec()
  {
  }

  VideoFrame decodeFrame(byte[] frameData)
  {
    busy = true;
    try
    {
      if (stopRequested)
      {
        return null;
      }
      VideoFrame frame = decode(frameData);
      return frame;
    }
    catch (Exception ex)
    {
      Log2.logFatal(StringUtils.format("Could not decode video frame ({0}).", getDescription()), ex);
      return null;
    }
    finally
    {
      // Cleared in finally, so the flag drops on a normal return, a null result and an exception
      // alike.
      busy = false;
    }

  }

  byte[] encodeFrame(VideoFrame frame)
  {
    inCallback = true;
    try
    {
      if (stopRequested)
      {
        return null;
      }
      byte[] data = encode(frame);
      return data;
    }
    catch (Exception ex)
    {
      Log2.logFatal(StringUtils.format("Could not encode video frame ({0}).", getDescription()), ex);
      return null;
    }
    finally
    {
      inCallback = false;
    }

  }

  public abstract byte[] depacketize(RtpDatagram input);
  public abstract RtpDatagram[] packetize(byte[] frameData);
  public abstract VideoFrame decode(byte[] frameData);
  public abstract boolean isEnabled();
  public abstract byte[] encode(VideoFrame frame);
  public static int getClockRate2()
  {
    return clockRate2;
  }

  public String getDescription()
  {
    return toAddress(super.getEncodingName(), super.getPayloadType());
  }

  public boolean initialize(CodecType codecType, Conference local, Link link, String mimeType, Object codecParam, String localKey) throws Exception
  {
    return initialize(codecType, local, link, mimeType, codecParam, localKey, 90000);
  }

  public boolean initialize(CodecType codecType, Conference local, Link link, String mimeType, Object codecParam, String localKey, int clockRate2) throws Exception
  {
    return super.start(codecType, local, link, mimeType, codecParam, localKey, clockRate2);
  }

  @Override
  public String toString()
  {
    return StringUtils.format("{0}, {1}Hz", super.getEncodingName(), Integers.toString(super.getPayloadType()));
  }

}
