package com.solberix.conference;

import app.network.Callback2;
import app.messaging.cW;

class ConferenceAttachSetup extends cW {

    final SignallingSession signalling;

    /**
     * Built by the tagged-message branch of joinConference; the completion handler gets no
     * callback, so completion never reaches the caller.
     */
    ConferenceAttachSetup(final SignallingSession signalling, final String conference, final Callback2 callback, final String conferenceName) throws Exception {
        super(conference);
        this.signalling = signalling;
        this.b(new AttachErrorHandler(this, callback, conferenceName));
        this.d(new AttachSuccessHandler(this, callback));
        this.c(new AttachCompleteHandler(this));
    }
}
