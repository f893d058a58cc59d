package com.solberix.conference;

import app.network.bI;
import app.messaging.cZ;

/**
 * Holds no callback, so nothing about attach completion is passed upward.
 */
class AttachCompleteHandler extends bI {

    final ConferenceAttachSetup owner;

    AttachCompleteHandler(final ConferenceAttachSetup owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachComplete((cZ) originate);
    }

    public void onAttachComplete(final cZ event) {
        // Nothing to do here.
    }
}
