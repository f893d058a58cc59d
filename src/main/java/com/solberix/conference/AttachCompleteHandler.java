/*
 * Completion callback for a signalling channel subscription. It casts the library's argument to
 * subscription-complete arguments and takes no action; the sibling handlers report success and
 * failure.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.SubscribeCompleteArgs;

class AttachCompleteHandler extends Callback2 {

    final ConferenceAttachSetup owner;

    AttachCompleteHandler(final ConferenceAttachSetup owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachComplete((SubscribeCompleteArgs) originate);
    }

    public void onAttachComplete(final SubscribeCompleteArgs event) {
        // Nothing to do here.
    }
}
