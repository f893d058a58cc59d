/*
 * Factory delegate whose invoke builds the codec registered under the ulpfec name; a construction
 * failure is swallowed and yields null.
 */
package app.media;

import app.network.ValueDelegate;

final class UlpfecDecoderFactory extends ValueDelegate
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
      result = VideoStream.newUlpfecDecoder();
    }
    catch (Exception x)
    {
    }
    return result;
  }
}
