/*
 * Forwards each channel notification from the signalling client to SignallingSession.onMessage.
 * That method decides by tag whether the notification carries an offer or answer, or a candidate.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.ChannelEvent;

class MessageHandler extends Callback2 {

    final SignallingSession signalling;

    MessageHandler(final SignallingSession signalling) {
        this.signalling = signalling;
    }

    @Override
    public void invoke(final Object originate) {
        onMessage((ChannelEvent) originate);
    }

    public void onMessage(final ChannelEvent event) {
        this.signalling.onMessage(event);
    }
}
