/*
 * Registry entry that pairs a codec's name, clock rate and payload type with a factory delegate.
 * getFormatName joins name and clock rate and serves as both the registry key and toString, and
 * createDecoder invokes the factory and initializes the result with this entry's name and clock
 * rate.
 */
package app.media;

import app.network.ValueDelegate;
import app.transport.Conference;
import app.transport.Link;

class VideoCodecEntry extends StreamDescriptor
{
  private ValueDelegate _factory;

  public ValueDelegate getFactory()
  {
    return _factory;
  }

  /**
   * Always null, so in onLinkUp's null-safe comparison this entry only matches remote formats that
   * carry no parameters.
   */
  public String getParameters()
  {
    return null;
  }

  public String getFormatName()
  {
    return VideoCodec.toAddress(super.getName(), super.getClockRate());
  }

  public void setFactory(ValueDelegate value)
  {
    _factory = value;
  }

  public VideoCodecEntry()
  {
  }

  @Override
  public String toString()
  {
    return getFormatName();
  }

  public VideoCodec createDecoder(CodecType codecType, Conference conference, Link link, String streamId, Object peerKey) throws Exception
  {
    VideoCodec decoder = (VideoCodec)getFactory().invoke();
    decoder.initialize(codecType, conference, link, streamId, peerKey, super.getName(), super.getClockRate());
    return decoder;
  }
}
