package com.solberix.conference;

import android.util.Log;

import app.media.q;
import app.transport.oG;
import app.network.Callback2;

class PeerLinkRemovedHandler extends Callback2 {

    final ConferenceManager owner;
    private final q mediaSession;

    PeerLinkRemovedHandler(final ConferenceManager owner, final q mediaSession) {
        this.owner = owner;
        this.mediaSession = mediaSession;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkRemoved((oG) originate);
    }

    /**
     * Removes the peer's view; failures are logged and ignored. The stored peerLink is left
     * unchanged.
     */
    public void onPeerLinkRemoved(final oG event) {
        try {
            mediaSession.d(event.c());
        } catch (Exception e) {
            Log.e("Webrtc_library", "AddOnLinkDown exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }
}
