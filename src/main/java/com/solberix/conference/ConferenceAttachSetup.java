/*
 * Subscription request for a signalling channel that wires its failure, success and completion
 * callbacks at construction. The caller's callback gets null on success or a message string on
 * failure.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.SubscribeArgs;

class ConferenceAttachSetup extends SubscribeArgs {

    final SignallingSession signalling;

    ConferenceAttachSetup(final SignallingSession signalling, final String conference, final Callback2 callback, final String conferenceName) throws Exception {
        super(conference);
        this.signalling = signalling;
        this.setOnFailure(new AttachErrorHandler(this, callback, conferenceName));
        this.setOnSuccess(new AttachSuccessHandler(this, callback));
        this.setOnComplete(new AttachCompleteHandler(this));
    }
}
