/*
 * Disconnect request for the signalling client. It registers only a completion handler, which
 * reports null to the caller.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.DisconnectArgs;

class ReadySetup extends DisconnectArgs {

    final SignallingSession signalling;

    ReadySetup(final SignallingSession signalling, final Callback2 callback) {
        this.signalling = signalling;
        this.setOnComplete(new ReadyHandler(this, callback));
    }
}
