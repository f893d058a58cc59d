/*
 * Callback that casts its argument to a link-down event and forwards it to the stream's
 * onLinkDown, which tears down that link's media; exceptions from the call are discarded.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamOffsetEvent;

class VideoLinkDownListener extends Callback2
{
  final VideoStream owner;
  final VideoStream stream;
  
  @Override
  public void invoke(Object args)
  {
    onLinkDown((StreamOffsetEvent)args);
  }
  
  public void onLinkDown(StreamOffsetEvent args)
  {
    try
    {
      stream.onLinkDown(args);
    }
    catch (Exception x)
    {
    }
  }
  
  VideoLinkDownListener(VideoStream owner, VideoStream stream)
  {
    super();
    this.owner = owner;
    this.stream = stream;
  }
}
