/*
 * Unsubscribe request for a signalling channel under the older protocol. It wires a success
 * handler that detaches the session's relay handlers and a failure handler that reports a message.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.UnsubscribeArgs;

class ConferenceUnlinkSetup extends UnsubscribeArgs {

    final SignallingSession signalling;

    ConferenceUnlinkSetup(final SignallingSession signalling, final String conference, final Callback2 callback) throws Exception {
        super(conference);
        this.signalling = signalling;
        this.setOnSuccess(new ConferenceUnlinkSuccessHandler(this, callback));
        this.setOnFailure(new ConferenceUnlinkErrorHandler(this, callback));
    }
}
