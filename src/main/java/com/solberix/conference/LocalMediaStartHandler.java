/*
 * Registered as the error handler of the media configuration. It stores the result's payload as
 * the media stream and its data as the display value that joinConference later reads, then reports
 * null.
 */
package com.solberix.conference;

import app.media.Result;
import app.network.Callback2;

class LocalMediaStartHandler extends Callback2 {

    final LocalMediaSetup owner;
    private final Callback2 callback;

    LocalMediaStartHandler(final LocalMediaSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object o) {
        onSetup((Result) o);
    }

    public void onSetup(final Result result) {
        this.owner.localMedia.mediaSession = result.getPayload();
        this.owner.localMedia.stream = result.getData();
        this.callback.invoke(null);
    }
}
