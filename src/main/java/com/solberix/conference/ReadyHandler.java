package com.solberix.conference;

import app.network.bI;
import app.messaging.aP;

class ReadyHandler extends bI {

    final ReadySetup owner;
    private final bI callback;

    ReadyHandler(final ReadySetup owner, final bI callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onReady((aP) originate);
    }

    /**
     * Always passes null; this path carries no error to the callback.
     */
    public void onReady(final aP event) {
        this.callback.invoke(null);
    }
}
