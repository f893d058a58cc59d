package com.solberix.conference;

import app.network.Callback2;
import app.messaging.aE;

class ConnectionSetup extends aE {

    final SignallingSession signalling;

    /**
     * Both handlers report to the same callback: a message string on failure, null on success.
     */
    ConnectionSetup(final SignallingSession signalling, final Callback2 callback) {
        this.signalling = signalling;
        this.b(new ConnectFailureHandler(this, callback));
        this.d(new ConnectSuccessHandler(this, callback));
    }
}
