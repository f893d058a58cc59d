package com.solberix.conference;

import app.transport.br;
import app.network.Callback2;

import java.util.HashMap;

class OfferAnswerHandler extends Callback2 {

    final SignallingSession signalling;
    private final br conference;

    OfferAnswerHandler(final SignallingSession signalling, final br conference) {
        this.signalling = signalling;
        this.conference = conference;
    }

    @Override
    public void invoke(final Object originate) {
        onOfferAnswer((b.d.b.b_2) originate);
    }

    /**
     * The sender's id becomes the peer key and its data map travels with it; any exception is
     * logged and the message dropped.
     */
    public void onOfferAnswer(final b.d.b.b_2 info) {
        try {
            final String peerId = info.f().b().toString();
            final HashMap map = info.f().a();
            this.conference.b(peerId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
