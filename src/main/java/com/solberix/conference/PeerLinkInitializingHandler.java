package com.solberix.conference;

import app.network.aW;
import app.transport.gb;
import app.network.bI;

class PeerLinkInitializingHandler extends bI {

    final ConferenceManager owner;

    PeerLinkInitializingHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkInitializing((gb) originate);
    }

    /**
     * Logging only; the event's contents are not used.
     */
    public void onPeerLinkInitializing(final gb event) {
        aW.d("Link to peer initializing...");
    }
}
