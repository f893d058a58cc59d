package com.solberix.conference;

import app.media.bG;
import app.media.ch;
import app.network.Callback2;

class LocalMediaSetup extends bG {

    final LocalMedia localMedia;

    /**
     * Arguments arrive in audio, video order, the reverse of LocalMedia.start's parameters; keep
     * them matched.
     */
    LocalMediaSetup(final LocalMedia localMedia, boolean hasAudio, boolean hasVideo, final Callback2 completion) {
        super(hasAudio, hasVideo);
        this.localMedia = localMedia;
        this.c(320);
        this.b(240);
        this.a(15);
        this.a(ch.Contain);
        this.b(ch.Contain);
        this.c(new LocalMediaStartHandler(this, completion));
        this.b(new LocalMediaReadyHandler(this, completion));
    }
}
