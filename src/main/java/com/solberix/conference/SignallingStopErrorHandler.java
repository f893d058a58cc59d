/*
 * Outcome callback for disconnecting signalling in leaveConference. It logs non-null strings and
 * ignores null, which the disconnect completion handler passes.
 */
package com.solberix.conference;

import app.network.Log2;
import app.network.Callback2;

class SignallingStopErrorHandler extends Callback2 {

    final ConferenceManager owner;

    SignallingStopErrorHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onStopError((String) originate);
    }

    public void onStopError(final String s) {
        if (s != null) {
            Log2.logInfo("Could not start signalling. " + s);
        }
    }
}
