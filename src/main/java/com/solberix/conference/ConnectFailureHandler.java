/*
 * Failure callback for connecting the signalling client. It reports a formatted message string to
 * the caller's callback.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.OptionsMessage;

import java.util.Locale;

class ConnectFailureHandler extends Callback2 {

    final ConnectionSetup owner;
    private final Callback2 callback;

    ConnectFailureHandler(final ConnectionSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onConnectFailure((OptionsMessage) originate);
    }

    public void onConnectFailure(final OptionsMessage event) {
        this.callback.invoke(String.format(Locale.getDefault(), "Could not connect to WelbeVia. %s", event.getException().getMessage()));
        // Retry is turned off on the failure event after the caller has already received the
        // message.
        event.setRetry(false);
    }
}
