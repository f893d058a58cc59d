package com.solberix.conference;

import app.transport.fZ;
import app.network.Callback2;

class IceCandidateHandler extends Callback2 {

    final SignallingSession signalling;

    IceCandidateHandler(final SignallingSession signalling) {
        this.signalling = signalling;
    }

    @Override
    public void invoke(final Object originate) {
        onCandidate((fZ) originate);
    }

    /**
     * Forwards each local candidate to the candidate channel for the current tag.
     */
    public void onCandidate(final fZ event) {
        this.signalling.sendCandidate(event);
    }
}
