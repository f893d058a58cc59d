package com.solberix.conference;

import app.network.aW;
import app.network.bI;

class SignallingStartErrorHandler extends bI {

    final ConferenceManager owner;

    SignallingStartErrorHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onStartError((String) originate);
    }

    /**
     * Used as the leave callback; it logs even when the argument is null.
     */
    public void onStartError(final String s) {
        aW.b("Could not start signalling. " + s);
    }
}
