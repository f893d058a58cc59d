/*
 * Conference join request for the newer protocol path. It binds the media conference to a
 * conference id and installs join handlers, so the caller's callback receives null on success or a
 * failure message string.
 */
package com.solberix.conference;

import app.transport.Conference;
import welbevia.conference.ConferenceRequest;
import app.network.Callback2;

class ConferenceJoinSetup extends ConferenceRequest {

    final SignallingSession signalling;

    ConferenceJoinSetup(final SignallingSession signalling, final String id, final Conference conference, final Callback2 callback, final String conferenceName) {
        super(id, conference);
        this.signalling = signalling;
        this.setJoinFailedCallback(new JoinErrorHandler(this, callback, conferenceName));
        this.setJoinSuccessCallback(new JoinSuccessHandler(this, callback));
    }
}
