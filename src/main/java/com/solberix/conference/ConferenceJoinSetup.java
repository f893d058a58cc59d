package com.solberix.conference;

import app.transport.br;
import app.network.Callback2;

class ConferenceJoinSetup extends b.b.b.l {

    final SignallingSession signalling;

    /**
     * conferenceName only labels error messages; id is what goes to the superclass.
     */
    ConferenceJoinSetup(final SignallingSession signalling, final String id, final br conference, final Callback2 callback, final String conferenceName) {
        super(id, conference);
        this.signalling = signalling;
        this.b(new JoinErrorHandler(this, callback, conferenceName));
        this.d(new JoinSuccessHandler(this, callback));
    }
}
