package com.solberix.conference;

import app.network.Callback2;
import app.messaging.bk;

class MessageHandler extends Callback2 {

    final SignallingSession signalling;

    MessageHandler(final SignallingSession signalling) {
        this.signalling = signalling;
    }

    @Override
    public void invoke(final Object originate) {
        onMessage((bk) originate);
    }

    /**
     * Filtering by channel name happens in SignallingSession.onMessage.
     */
    public void onMessage(final bk event) {
        this.signalling.onMessage(event);
    }
}
