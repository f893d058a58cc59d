package com.solberix.conference;

import app.network.bI;
import app.messaging.di;

class ConferenceUnlinkSetup extends di {

    final SignallingSession signalling;

    /**
     * Counterpart of ConferenceAttachSetup for the tagged-message path.
     */
    ConferenceUnlinkSetup(final SignallingSession signalling, final String conference, final bI callback) throws Exception {
        super(conference);
        this.signalling = signalling;
        this.c(new ConferenceUnlinkSuccessHandler(this, callback));
        this.b(new ConferenceUnlinkErrorHandler(this, callback));
    }
}
