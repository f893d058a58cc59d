/*
 * Logs at debug level when a peer link comes up. The event's information list is not read, and no
 * state on the manager changes.
 */
package com.solberix.conference;

import app.network.Log2;
import app.transport.InfoList;
import app.network.Callback2;

class PeerLinkUpHandler extends Callback2 {

    final ConferenceManager owner;

    PeerLinkUpHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkUp((InfoList) originate);
    }

    public void onPeerLinkUp(final InfoList event) {
        Log2.logDebug("Link to peer is UP.");
    }
}
