package com.solberix.conference;

import app.network.Callback2;
import app.messaging.di;

class ConferenceUnlinkSetup extends di {

    final SignallingSession signalling;

    /**
     * Counterpart of ConferenceAttachSetup for the tagged-message path.
     */
    ConferenceUnlinkSetup(final SignallingSession signalling, final String conference, final Callback2 callback) throws Exception {
        super(conference);
        this.signalling = signalling;
        this.c(new ConferenceUnlinkSuccessHandler(this, callback));
        this.b(new ConferenceUnlinkErrorHandler(this, callback));
    }
}
