package com.solberix.conference;

import app.network.aW;
import app.network.bI;

class SignallingStartExceptionHandler extends bI {

    final ConferenceManager owner;

    SignallingStartExceptionHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onStartFailure((Exception) originate);
    }

    /**
     * Used as the local media stop callback; LocalMedia.stop always passes null, so nothing is
     * logged.
     */
    public void onStartFailure(final Exception e) {
        if (e != null) {
            aW.b("Could not start signalling. " + e.getMessage());
        }
    }
}
