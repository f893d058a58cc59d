/*
 * Callback that casts its argument to MediaQueue and has the panel set its menu's video mute state
 * from that queue.
 */
package app.media;

import app.network.Callback2;

class LocalVideoReadyHandler extends Callback2 {
    final VideoPanel panel;

    LocalVideoReadyHandler(VideoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void invoke(Object arg1) {
        onVideoReady((MediaQueue) arg1);
    }

    public void onVideoReady(MediaQueue queue) {
        panel.updateVideoMuted(queue);
    }
}
