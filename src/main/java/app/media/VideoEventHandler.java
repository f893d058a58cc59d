/*
 * Relays video frame events to the queue: handle casts its arguments to MediaTrack and
 * FrameReceivedEvent, then onVideoEvent calls target.dispatchVideoEvent, catching and discarding
 * any Exception thrown there.
 */
package app.media;

import app.network.CompositeHandler;

class VideoEventHandler extends CompositeHandler {
    final MediaQueue owner;
    final MediaQueue target;

    VideoEventHandler(MediaQueue owner, MediaQueue target) {
        this.owner = owner;
        this.target = target;
    }

    public void onVideoEvent(MediaTrack track, FrameReceivedEvent event) {
        try {
            target.dispatchVideoEvent(track, event);
        } catch(Exception error) {

        }
    }

    @Override
    public void handle(Object track, Object event) {
        onVideoEvent((MediaTrack) track, (FrameReceivedEvent) event);
    }
}
