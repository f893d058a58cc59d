/*
 * Media configuration requesting 320x240 video at 15 frames per second, with Contain scaling in
 * both directions. It registers the two handlers that fill the owning LocalMedia and report to the
 * completion callback.
 */
package com.solberix.conference;

import app.media.ScaleMode;
import app.media.StreamConfig;
import app.network.Callback2;

class LocalMediaSetup extends StreamConfig {

    final LocalMedia localMedia;

    LocalMediaSetup(final LocalMedia localMedia, boolean hasAudio, boolean hasVideo, final Callback2 completion) {
        super(hasAudio, hasVideo);
        this.localMedia = localMedia;
        this.setVideoWidth(320);
        this.setVideoHeight(240);
        this.setVideoFrameRate(15);
        this.setWidthMode(ScaleMode.Contain);
        this.setHeightMode(ScaleMode.Contain);
        this.setErrorHandler(new LocalMediaStartHandler(this, completion));
        this.setStopHandler(new LocalMediaReadyHandler(this, completion));
    }
}
