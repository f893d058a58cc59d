/*
 * Callback2 adapter that turns an event object into an AudioStream.onLinkUp call on stream through
 * access$3600, and drops any exception that escapes.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamPairEvent;

class LinkUpHandler extends Callback2
{
  final AudioStream owner;
  final AudioStream stream;

  LinkUpHandler(AudioStream paramAudioStream1, AudioStream paramAudioStream2) { this.owner = paramAudioStream1;
    this.stream = paramAudioStream2; }

  @Override
  public void invoke(Object paramObject)
  {
    // The cast sits outside the try, so a payload that is not a StreamPairEvent throws a
    // ClassCastException to the caller.
    handleLinkUp((StreamPairEvent)paramObject);
  }

  public void handleLinkUp(StreamPairEvent paramStreamPairEvent) {
    try {
      AudioStream.access$3600(this.stream, paramStreamPairEvent);
    } catch (Exception localException) {
    }
  }
}
