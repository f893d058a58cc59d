/*
 * Relays each offer or answer the media conference produces to the signalling session. The session
 * sends it tagged with the current conference tag; this handler is used on the older protocol
 * path.
 */
package com.solberix.conference;

import app.transport.ValueHolder;
import app.network.Callback2;

class OfferHandler extends Callback2 {

    final SignallingSession signalling;

    OfferHandler(final SignallingSession signalling) {
        this.signalling = signalling;
    }

    @Override
    public void invoke(final Object originate) {
        onOfferAnswer((ValueHolder) originate);
    }

    public void onOfferAnswer(final ValueHolder event) {
        this.signalling.sendOfferAnswer(event);
    }
}
