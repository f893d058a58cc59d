/*
 * Leave request for a conference under the newer protocol. It registers a success handler that
 * clears the session's conference state and a failure handler that reports a message; both end at
 * the caller's callback.
 */
package com.solberix.conference;

import app.network.Callback2;
import welbevia.conference.ChannelRequest;

class ConferenceLeaveSetup extends ChannelRequest {

    final SignallingSession signalling;

    ConferenceLeaveSetup(final SignallingSession signalling, final String conferenceName, final Callback2 callback) {
        super(conferenceName);
        this.signalling = signalling;
        this.setLeaveSuccessCallback(new ConferenceLeaveSuccessHandler(this, callback));
        this.setLeaveFailedCallback(new ConferenceLeaveErrorHandler(this, callback));
    }
}
