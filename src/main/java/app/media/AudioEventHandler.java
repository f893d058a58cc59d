/*
 * Relays audio frame events to the queue: handle casts its arguments to MediaTrack and
 * ProcessEvent, then onAudioEvent calls target.dispatchAudioEvent, catching and discarding any
 * Exception thrown there.
 */
package app.media;

import app.network.CompositeHandler;

class AudioEventHandler extends CompositeHandler {
    final MediaQueue owner;
    final MediaQueue target;

    AudioEventHandler(MediaQueue owner, MediaQueue target) {
        this.owner = owner;
        this.target = target;
    }

    public void onAudioEvent(MediaTrack track, ProcessEvent event) {
        try {
            target.dispatchAudioEvent(track, event);
        } catch(Exception error) {

        }
    }

    @Override
    public void handle(Object track, Object event) {
        onAudioEvent((MediaTrack) track, (ProcessEvent) event);
    }
}
