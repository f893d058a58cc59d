package com.solberix.conference;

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
        onReady((b.b.a.Callback2) o);
    }

    /**
     * Records the reported error, possibly null, so later startLocalMedia calls can report it.
     */
    public void onReady(final b.b.a.Callback2 event) {
        this.owner.localMedia.startError = event.i();
        this.callback.invoke(event.i());
    }
}
