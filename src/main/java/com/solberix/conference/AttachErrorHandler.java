/*
 * Failure callback for a signalling channel subscription. It turns the library's failure arguments
 * into a readable message naming the conference and passes that string to the caller's callback.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.SubscribeFailureArgs;

import java.util.Locale;

class AttachErrorHandler extends Callback2 {

    final ConferenceAttachSetup owner;
    private final Callback2 callback;
    private final String conferenceName;

    AttachErrorHandler(final ConferenceAttachSetup owner, final Callback2 callback, final String conferenceName) {
        this.owner = owner;
        this.callback = callback;
        this.conferenceName = conferenceName;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachError((SubscribeFailureArgs) originate);
    }

    public void onAttachError(final SubscribeFailureArgs event) {
        // The event's exception is dereferenced without a check, so the library must supply one.
        // For conference "room1" the text reads "Could not attach signalling to conference room1.
        // " followed by the cause.
        this.callback.invoke(String.format(Locale.getDefault(), "Could not attach signalling to conference %s. %s", this.conferenceName, event.getException().getMessage()));
    }
}
