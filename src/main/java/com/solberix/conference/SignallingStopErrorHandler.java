package com.solberix.conference;

import app.network.aW;
import app.network.bI;

class SignallingStopErrorHandler extends bI {

    final ConferenceManager owner;

    SignallingStopErrorHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onStopError((String) originate);
    }

    /**
     * Used as the disconnect callback; a null argument means success and is not logged.
     */
    public void onStopError(final String s) {
        if (s != null) {
            aW.b("Could not start signalling. " + s);
        }
    }
}
