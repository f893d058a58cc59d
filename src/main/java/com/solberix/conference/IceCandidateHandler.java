/*
 * Relays each candidate the media conference reports to the signalling session, which sends it as
 * a tagged notification. Registered only on the older protocol path.
 */
package com.solberix.conference;

import app.transport.Channel;
import app.network.Callback2;

class IceCandidateHandler extends Callback2 {

    final SignallingSession signalling;

    IceCandidateHandler(final SignallingSession signalling) {
        this.signalling = signalling;
    }

    @Override
    public void invoke(final Object originate) {
        onCandidate((Channel) originate);
    }

    public void onCandidate(final Channel event) {
        this.signalling.sendCandidate(event);
    }
}
