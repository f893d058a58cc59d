package com.solberix.conference;

import app.network.bI;
import app.messaging.dk;

import java.util.Locale;

class ConferenceUnlinkErrorHandler extends bI {

    final ConferenceUnlinkSetup owner;
    private final bI callback;

    ConferenceUnlinkErrorHandler(final ConferenceUnlinkSetup owner, final bI callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onUnlinkError((dk) originate);
    }

    /**
     * Same wording as the leave error, so callers see one detach message for both paths;
     * conference state is kept.
     */
    public void onUnlinkError(final dk event) {
        this.callback.invoke(String.format(Locale.getDefault(), "Could not detach signalling from conference %s. %s", this.owner.signalling.tag, event.f().getMessage()));
    }
}
