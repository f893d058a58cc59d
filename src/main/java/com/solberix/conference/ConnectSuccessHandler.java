/*
 * Success callback for connecting the signalling client. It reports null to the callback passed to
 * SignallingSession.connect, which is the one given to ConferenceManager.startSignalling.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.EmptyEvent;

class ConnectSuccessHandler extends Callback2 {

    final ConnectionSetup owner;
    private final Callback2 callback;

    ConnectSuccessHandler(final ConnectionSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onConnectSuccess((EmptyEvent) originate);
    }

    public void onConnectSuccess(final EmptyEvent event) {
        this.callback.invoke(null);
    }
}
