package com.solberix.conference;

import app.network.bI;

class LocalMediaReadyHandler extends bI {

    final LocalMediaSetup owner;
    private final bI callback;

    LocalMediaReadyHandler(final LocalMediaSetup owner, final bI callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object o) {
        onReady((b.b.a.bI) o);
    }

    /**
     * Records the reported error, possibly null, so later startLocalMedia calls can report it.
     */
    public void onReady(final b.b.a.bI event) {
        this.owner.localMedia.startError = event.i();
        this.callback.invoke(event.i());
    }
}
