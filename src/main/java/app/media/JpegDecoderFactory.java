/*
 * Factory delegate whose invoke builds a JPEG video codec; a construction failure is swallowed and
 * yields null.
 */
package app.media;

import app.network.ValueDelegate;

final class JpegDecoderFactory extends ValueDelegate
{
  @Override
public Object invoke()
  {
    return encode();
  }
  
  public VideoCodec encode()
  {
    VideoCodec result = null;
    try
    {
      result = VideoStream.newJpegDecoder();
    }
    catch (Exception x)
    {
    }
    return result;
  }
}
