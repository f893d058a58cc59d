/*
 * Callback2 adapter that turns an event object into an AudioStream.onLinkDown call on stream
 * through access$3400, and drops any exception that escapes.
 */
package app.media;

import app.network.Callback2;
import app.transport.StreamOffsetEvent;

class LinkDownHandler extends Callback2
{
  final AudioStream owner;
  final AudioStream stream;

  LinkDownHandler(AudioStream paramAudioStream1, AudioStream paramAudioStream2) { this.owner = paramAudioStream1;
    this.stream = paramAudioStream2; }

  @Override
  public void invoke(Object paramObject)
  {
    // The cast sits outside the try, so a payload that is not a StreamOffsetEvent throws a
    // ClassCastException to the caller.
    handleLinkDown((StreamOffsetEvent)paramObject);
  }

  public void handleLinkDown(StreamOffsetEvent paramStreamOffsetEvent) {
    try {
      AudioStream.access$3400(this.stream, paramStreamOffsetEvent);
    } catch (Exception localException) {
    }
  }
}
