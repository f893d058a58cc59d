package com.solberix.conference;

import app.network.aW;
import app.transport.gh;
import app.network.bI;

class PeerLinkUpHandler extends bI {

    final ConferenceManager owner;

    PeerLinkUpHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkUp((gh) originate);
    }

    /**
     * Logging only; no state changes when a link comes up.
     */
    public void onPeerLinkUp(final gh event) {
        aW.d("Link to peer is UP.");
    }
}
