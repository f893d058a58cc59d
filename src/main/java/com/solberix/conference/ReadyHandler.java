/*
 * Completion callback for disconnecting the signalling client. It reports null to the caller's
 * callback, which in ConferenceManager logs only non-null values.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.EmptyResponse;

class ReadyHandler extends Callback2 {

    final ReadySetup owner;
    private final Callback2 callback;

    ReadyHandler(final ReadySetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onReady((EmptyResponse) originate);
    }

    public void onReady(final EmptyResponse event) {
        this.callback.invoke(null);
    }
}
