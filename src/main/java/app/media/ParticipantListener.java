package app.media;

import app.network.Callback2;

class ParticipantListener extends Callback2 {
    final VideoPanel panel;

    ParticipantListener(VideoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void invoke(Object arg1) {
        // The argument must be a MediaQueue; any other type throws ClassCastException here.
        onMediaQueue((MediaQueue) arg1);
    }

    public void onMediaQueue(MediaQueue queue) {
        panel.applyRemoteState(queue);
    }
}
