/*
 * Failure callback for unsubscribing from a signalling channel under the older protocol. It
 * reports a message string naming the session's current tag and the cause to the caller's
 * callback.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.UnsubscribeFailureArgs;

import java.util.Locale;

class ConferenceUnlinkErrorHandler extends Callback2 {

    final ConferenceUnlinkSetup owner;
    private final Callback2 callback;

    ConferenceUnlinkErrorHandler(final ConferenceUnlinkSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onUnlinkError((UnsubscribeFailureArgs) originate);
    }

    public void onUnlinkError(final UnsubscribeFailureArgs event) {
        // The event's exception is dereferenced without a check, so the library must supply one on
        // failure.
        this.callback.invoke(String.format(Locale.getDefault(), "Could not detach signalling from conference %s. %s", this.owner.signalling.tag, event.getException().getMessage()));
    }
}
