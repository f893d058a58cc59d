/*
 * Callback2 adapter that turns an event object into an AudioStream.onLinkInit call on stream
 * through access$3500, and drops any exception that escapes.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamSlotEvent;

class LinkInitHandler extends Callback2
{
  final AudioStream owner;
  final AudioStream stream;

  LinkInitHandler(AudioStream paramAudioStream1, AudioStream paramAudioStream2) { this.owner = paramAudioStream1;
    this.stream = paramAudioStream2; }

  @Override
  public void invoke(Object paramObject)
  {
    // The cast sits outside the try, so a payload that is not a StreamSlotEvent throws a
    // ClassCastException to the caller.
    handleLinkInit((StreamSlotEvent)paramObject);
  }

  public void handleLinkInit(StreamSlotEvent paramStreamSlotEvent) {
    try {
      AudioStream.access$3500(this.stream, paramStreamSlotEvent);
    } catch (Exception localException) {
    }
  }
}
