/*
 * Callback that casts its argument to a link init event and forwards it to the stream's
 * onLinkInit, discarding any exception from that call; a wrong argument type fails at the cast.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamSlotEvent;

class LinkInitListener extends Callback2
{
  final VideoStream owner;
  final VideoStream stream;
  
  @Override
  public void invoke(Object args)
  {
    onLinkInit((StreamSlotEvent)args);
  }
  
  public void onLinkInit(StreamSlotEvent args)
  {
    try
    {
      stream.onLinkInit(args);
    }
    catch (Exception x)
    {
    }
  }
  
  LinkInitListener(VideoStream owner, VideoStream stream)
  {
    super();
    this.owner = owner;
    this.stream = stream;
  }
}
