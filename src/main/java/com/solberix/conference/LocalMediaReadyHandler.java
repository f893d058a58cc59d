/*
 * Registered as the stop handler of the media configuration. It records the event's error,
 * possibly null, as the start error and passes that same value to the caller.
 */
package com.solberix.conference;

import app.media.ErrorCallback;
import app.network.Callback2;

class LocalMediaReadyHandler extends Callback2 {

    final LocalMediaSetup owner;
    private final Callback2 callback;

    LocalMediaReadyHandler(final LocalMediaSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object o) {
        onReady((ErrorCallback) o);
    }

    public void onReady(final ErrorCallback event) {
        this.owner.localMedia.startError = event.getError();
        this.callback.invoke(event.getError());
    }
}
