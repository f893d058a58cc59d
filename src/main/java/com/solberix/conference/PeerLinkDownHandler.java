package com.solberix.conference;

import app.network.aW;
import app.transport.ga;
import app.network.bI;

class PeerLinkDownHandler extends bI {

    final ConferenceManager owner;

    PeerLinkDownHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkDown((ga) originate);
    }

    public void onPeerLinkDown(final ga event) {
        // Logs the error text; peerLink is not cleared, so audio muting still acts on it.
        aW.d("Link to peer is DOWN. " + event.g().getMessage());
    }
}
