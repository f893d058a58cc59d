package com.solberix.conference;

import android.util.Log;

import app.media.cj;
import app.media.q;
import app.transport.oH;
import app.network.Callback2;

class PeerLinkInitHandler extends Callback2 {

    final ConferenceManager owner;
    private final q mediaSession;

    PeerLinkInitHandler(final ConferenceManager owner, final q mediaSession) {
        this.owner = owner;
        this.mediaSession = mediaSession;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkInit((oH) originate);
    }

    /**
     * Adds the remote view to the container, then records the link for audio muting.
     */
    public void onPeerLinkInit(final oH event) {
        final Object o = cj.k(event.b());
        try {
            mediaSession.b(event.c(), o);
        } catch (Exception e) {
            Log.e("Webrtc_library", "Add on link init exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Recorded even if adding the view failed, so muting still works.
        owner.peerLink = event.b();
    }
}
