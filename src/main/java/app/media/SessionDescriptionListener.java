/*
 * Callback run on link offer/answer that casts its argument to a value holder and passes it to the
 * stream's enableNackPli, which rewrites the holder's SDP; exceptions are discarded.
 */
package app.media;

import app.network.Callback2;
import app.transport.ValueHolder;

class SessionDescriptionListener extends Callback2
{
  final VideoStream owner;
  final VideoStream stream;
  
  @Override
  public void invoke(Object state)
  {
    onSessionDescription((ValueHolder)state);
  }
  
  public void onSessionDescription(ValueHolder args)
  {
    try
    {
      stream.enableNackPli(args);
    }
    catch (Exception x)
    {
    }
  }
  
  SessionDescriptionListener(VideoStream owner, VideoStream stream)
  {
    super();
    this.owner = owner;
    this.stream = stream;
  }
}
