/*
 * Adapts a track's destroyed callback to the queue: invoke casts its argument to MediaTrack and
 * calls target.handleAudioEnded, dropping any Exception that call throws.
 */
package app.media;

import app.network.Callback2;

class AudioEndHandler extends Callback2 {
    final MediaQueue owner;
    final MediaQueue target;

    AudioEndHandler(MediaQueue owner, MediaQueue target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object track) {
        this.onAudioEnded((MediaTrack)track);
    }

    public void onAudioEnded(MediaTrack track) {
        try {
            target.handleAudioEnded(track);
        } catch (Exception exception) {}
    }
}
