package com.solberix.conference;

import app.transport.gd;
import app.network.Callback2;

class OfferHandler extends Callback2 {

    final SignallingSession signalling;

    OfferHandler(final SignallingSession signalling) {
        this.signalling = signalling;
    }

    @Override
    public void invoke(final Object originate) {
        onOfferAnswer((gd) originate);
    }

    /**
     * Forwards local offers and answers to the channel for the current tag.
     */
    public void onOfferAnswer(final gd event) {
        this.signalling.sendOfferAnswer(event);
    }
}
