/*
 * Logs at debug level when a peer link goes down, including the error message. The event must
 * carry an error, since its message is read without a null check.
 */
package com.solberix.conference;

import app.network.Log2;
import app.transport.Outcome;
import app.network.Callback2;

class PeerLinkDownHandler extends Callback2 {

    final ConferenceManager owner;

    PeerLinkDownHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkDown((Outcome) originate);
    }

    public void onPeerLinkDown(final Outcome event) {
        Log2.logDebug("Link to peer is DOWN. " + event.getError().getMessage());
    }
}
