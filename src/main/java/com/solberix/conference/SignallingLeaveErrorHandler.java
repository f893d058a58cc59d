/*
 * Outcome callback for leaving the conference channel during leaveConference. It logs whatever
 * string it receives, including the null that the leave success handlers pass.
 */
package com.solberix.conference;

import app.network.Log2;
import app.network.Callback2;

class SignallingLeaveErrorHandler extends Callback2 {

    final ConferenceManager owner;

    SignallingLeaveErrorHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onLeaveError((String) originate);
    }

    public void onLeaveError(final String s) {
        Log2.logInfo("Could not start signalling. " + s);
    }
}
