/*
 * Callback that casts its argument to a link-up event and forwards it to the stream's onLinkUp,
 * which sets up codecs and tracks; exceptions from the call are discarded.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamPairEvent;

class VideoLinkUpListener extends Callback2
{
  final VideoStream owner;
  final VideoStream stream;

  @Override
  public void invoke(Object args)
  {
    onLinkUp((StreamPairEvent)args);
  }

  public void onLinkUp(StreamPairEvent args)
  {
    try
    {
      stream.onLinkUp(args);
    }
    catch (Exception x)
    {
    }
  }

  VideoLinkUpListener(VideoStream owner, VideoStream stream)
  {
    super();
    this.owner = owner;
    this.stream = stream;
  }
}
