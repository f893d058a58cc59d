package com.solberix.conference;

import app.transport.br;
import app.network.Callback2;

class CandidateHandler extends Callback2 {

    final SignallingSession signalling;
    private final br conference;

    CandidateHandler(final SignallingSession signalling, final br conference) {
        this.signalling = signalling;
        this.conference = conference;
    }

    @Override
    public void invoke(final Object originate) {
        onCandidate((b.d.b.c) originate);
    }

    /**
     * Only the sender's id is passed on; the payload isn't read here. Failures are logged and
     * swallowed.
     */
    public void onCandidate(final b.d.b.c record) {
        try {
            final String peerId = record.f().b().toString();
            this.conference.m(peerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
