package com.solberix.conference;

import app.network.bI;
import app.messaging.da;

class AttachSuccessHandler extends bI {

    final ConferenceAttachSetup owner;
    private final bI callback;

    AttachSuccessHandler(final ConferenceAttachSetup owner, final bI callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachSuccess((da) originate);
    }

    /**
     * The attach succeeded; null to the callback means no error.
     */
    public void onAttachSuccess(final da event) {
        this.callback.invoke(null);
    }
}
