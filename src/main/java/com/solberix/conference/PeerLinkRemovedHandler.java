/*
 * Attached to the video stream on join. When a remote stream link goes down, it removes that
 * peer's video view from the overlay by label.
 */
package com.solberix.conference;

import android.util.Log;

import app.media.ViewOverlay;
import app.transport.StreamOffsetEvent;
import app.network.Callback2;

class PeerLinkRemovedHandler extends Callback2 {

    final ConferenceManager owner;
    private final ViewOverlay mediaSession;

    PeerLinkRemovedHandler(final ConferenceManager owner, final ViewOverlay mediaSession) {
        this.owner = owner;
        this.mediaSession = mediaSession;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkRemoved((StreamOffsetEvent) originate);
    }

    public void onPeerLinkRemoved(final StreamOffsetEvent event) {
        // Errors are logged and not rethrown. The manager's peerLink is not cleared here.
        try {
            mediaSession.removeRemoteVideoControl(event.getLabel());
        } catch (Exception e) {
            Log.e("Webrtc_library", "AddOnLinkDown exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }
}
