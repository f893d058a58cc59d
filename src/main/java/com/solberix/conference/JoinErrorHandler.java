/*
 * Failure callback for joining a conference under the newer protocol. It passes a formatted
 * message string to the caller's callback.
 */
package com.solberix.conference;

import app.network.Callback2;

import welbevia.conference.JoinFailureEvent;

import java.util.Locale;

class JoinErrorHandler extends Callback2 {

    final ConferenceJoinSetup owner;
    private final Callback2 callback;
    private final String conferenceName;

    JoinErrorHandler(final ConferenceJoinSetup owner, final Callback2 callback, final String conferenceName) {
        this.owner = owner;
        this.callback = callback;
        this.conferenceName = conferenceName;
    }

    @Override
    public void invoke(final Object originate) {
        onJoinError((JoinFailureEvent) originate);
    }

    public void onJoinError(final JoinFailureEvent event) {
        // The name comes from the constructor rather than the session's tag, so it stays fixed
        // even if the tag changes. With id "room1" the text reads "Could not attach signalling to
        // conference room1. " plus the cause.
        this.callback.invoke(String.format(Locale.getDefault(), "Could not attach signalling to conference %s. %s", this.conferenceName, event.getException().getMessage()));
    }
}
