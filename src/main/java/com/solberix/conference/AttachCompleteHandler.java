package com.solberix.conference;

import app.network.Callback2;
import app.messaging.cZ;

/**
 * Holds no callback, so nothing about attach completion is passed upward.
 */
class AttachCompleteHandler extends Callback2 {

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
