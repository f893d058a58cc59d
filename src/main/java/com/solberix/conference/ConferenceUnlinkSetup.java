package com.solberix.conference;

import app.network.Callback2;
import app.messaging.TaggedRequest;

class ConferenceUnlinkSetup extends TaggedRequest {

    final SignallingSession signalling;

    /**
     * Counterpart of ConferenceAttachSetup for the tagged-message path.
     */
    ConferenceUnlinkSetup(final SignallingSession signalling, final String conference, final Callback2 callback) throws Exception {
        super(conference);
        this.signalling = signalling;
        this.setPrimary(new ConferenceUnlinkSuccessHandler(this, callback));
        this.setSecondary(new ConferenceUnlinkErrorHandler(this, callback));
    }
}
