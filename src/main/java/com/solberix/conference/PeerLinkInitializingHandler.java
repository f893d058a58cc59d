/*
 * Logs at debug level when the conference starts initializing a link to a peer. It takes no other
 * action and does not read the event.
 */
package com.solberix.conference;

import app.network.Log2;
import app.transport.Flag;
import app.network.Callback2;

class PeerLinkInitializingHandler extends Callback2 {

    final ConferenceManager owner;

    PeerLinkInitializingHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkInitializing((Flag) originate);
    }

    public void onPeerLinkInitializing(final Flag event) {
        Log2.logDebug("Link to peer initializing...");
    }
}
