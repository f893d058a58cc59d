package com.solberix.conference;

import app.network.Callback2;

class ConferenceLeaveSetup extends b.b.b.q {

    final SignallingSession signalling;

    /**
     * Success clears the session's conference and tag; errors go to callback as text.
     */
    ConferenceLeaveSetup(final SignallingSession signalling, final String conferenceName, final Callback2 callback) {
        super(conferenceName);
        this.signalling = signalling;
        this.c(new ConferenceLeaveSuccessHandler(this, callback));
        this.b(new ConferenceLeaveErrorHandler(this, callback));
    }
}
