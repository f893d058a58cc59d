/*
 * Bridges a video track's destroyed callback to the queue: invoke casts its argument to MediaTrack
 * and calls target.handleVideoEnded, silently dropping any Exception that call throws.
 */
package app.media;

import app.network.Callback2;

class VideoEndHandler extends Callback2 {
    final MediaQueue owner;
    final MediaQueue target;

    VideoEndHandler(final MediaQueue owner, final MediaQueue target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object track) {
        this.onVideoEnded((MediaTrack)track);
    }

    public void onVideoEnded(MediaTrack track) {
        try {
            target.handleVideoEnded(track);
        } catch (Exception exception) {}
    }
}
