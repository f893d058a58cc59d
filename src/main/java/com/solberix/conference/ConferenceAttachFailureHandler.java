package com.solberix.conference;

import app.network.aW;
import app.network.bI;

class ConferenceAttachFailureHandler extends bI {

    final ConferenceManager owner;

    ConferenceAttachFailureHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachFailure((String) originate);
    }

    /**
     * Receives null on success and a message on failure; only failures are logged.
     */
    public void onAttachFailure(final String s) {
        if (s != null) {
            aW.b("Could not attach signalling to conference." + s);
        }
    }
}
