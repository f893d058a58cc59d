/*
 * Success callback for a signalling channel subscription. It reports success to the caller's
 * callback as a null argument, while the failure handler passes a message string.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.SubscribeSuccessArgs;

class AttachSuccessHandler extends Callback2 {

    final ConferenceAttachSetup owner;
    private final Callback2 callback;

    AttachSuccessHandler(final ConferenceAttachSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachSuccess((SubscribeSuccessArgs) originate);
    }

    public void onAttachSuccess(final SubscribeSuccessArgs event) {
        this.callback.invoke(null);
    }
}
