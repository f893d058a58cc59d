/*
 * Attached to the video stream on join. When a remote stream link initializes, it adds the remote
 * video to the overlay under the event's label and records the link on the manager.
 */
package com.solberix.conference;

import android.util.Log;

import app.media.MediaStreams;
import app.media.ViewOverlay;
import app.transport.StreamSlotEvent;
import app.network.Callback2;

class PeerLinkInitHandler extends Callback2 {

    final ConferenceManager owner;
    private final ViewOverlay mediaSession;

    PeerLinkInitHandler(final ConferenceManager owner, final ViewOverlay mediaSession) {
        this.owner = owner;
        this.mediaSession = mediaSession;
    }

    @Override
    public void invoke(final Object originate) {
        onPeerLinkInit((StreamSlotEvent) originate);
    }

    public void onPeerLinkInit(final StreamSlotEvent event) {
        final Object o = MediaStreams.getLocalVideoValue(event.getState());
        // A failure to add the view is logged and not rethrown. The link is still recorded
        // afterwards, so audio muting works even without a remote view.
        try {
            mediaSession.addRemoteVideoControl(event.getLabel(), o);
        } catch (Exception e) {
            Log.e("Webrtc_library", "Add on link init exception " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        owner.peerLink = event.getState();
    }
}
