/*
 * Failure callback for leaving a conference under the newer protocol. It reports a formatted
 * message string to the caller's callback.
 */
package com.solberix.conference;

import app.network.Callback2;

import welbevia.conference.LeaveFailureEvent;

import java.util.Locale;

class ConferenceLeaveErrorHandler extends Callback2 {

    final ConferenceLeaveSetup owner;
    private final Callback2 callback;

    ConferenceLeaveErrorHandler(final ConferenceLeaveSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onLeaveError((LeaveFailureEvent) originate);
    }

    public void onLeaveError(final LeaveFailureEvent event) {
        // The conference name is read from the session's tag when the failure arrives, not
        // captured at construction. The message therefore shows whatever tag the session holds at
        // that moment.
        this.callback.invoke(String.format(Locale.getDefault(), "Could not detach signalling from conference %s. %s", this.owner.signalling.tag, event.getException().getMessage()));
    }
}
