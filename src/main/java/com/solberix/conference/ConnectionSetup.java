/*
 * Connect request for the signalling client. It routes success to a null report and failure to a
 * message string on the same caller's callback.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.ConnectArgs;

class ConnectionSetup extends ConnectArgs {

    final SignallingSession signalling;

    ConnectionSetup(final SignallingSession signalling, final Callback2 callback) {
        this.signalling = signalling;
        this.setOnFailure(new ConnectFailureHandler(this, callback));
        this.setOnSuccess(new ConnectSuccessHandler(this, callback));
    }
}
