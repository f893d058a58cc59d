package com.solberix.conference;

import app.network.Uuid;
import app.transport.br;
import app.transport.fZ;
import app.transport.gd;
import app.transport.gk;
import app.network.Callback2;
import app.messaging.C;
import app.messaging.bh;
import app.messaging.bk;

import java.util.HashMap;

public class SignallingSession {

    private String serverUrl = null;
    C welbeVia = null;
    /**
     * Fixed at true, so joinConference and leave always take their first branch.
     */
    private boolean useNewProtocol = true;
    br conference = null;
    String tag = null;

    Callback2 offerAnswerHandler;
    Callback2 candidateHandler;
    Callback2 messageHandler;

    /**
     * Handlers are created once so the same instances can be removed again after an unlink.
     */
    public SignallingSession(String server) {
        this.serverUrl = server;
        this.offerAnswerHandler = new OfferHandler(this);
        this.candidateHandler = new IceCandidateHandler(this);
        this.messageHandler = new MessageHandler(this);
    }

    /**
     * The outcome is reported later to callback: a message string on failure, null on success.
     */
    public void connect(final Callback2 callback) throws Exception {
        this.welbeVia = new C(this.serverUrl);
        this.welbeVia.a(new ConnectionSetup(this, callback));
    }

    /**
     * The reference is dropped right after the request is queued, so any later call on this
     * session needs a new connect.
     */
    public void disconnect(final Callback2 callback) throws Exception {
        this.welbeVia.a(new ReadySetup(this, callback));
        this.welbeVia = null;
    }

    /**
     * conference and tag are stored first; the tagged-message path builds its channel names from
     * tag.
     */
    public void joinConference(final br conference, final String id, final Callback2 callback) throws Exception {
        this.conference = conference;
        this.tag = id;
        if (useNewProtocol) {
            b.b.b.b_2.a(this.welbeVia, new ConferenceJoinSetup(this, id, conference, callback, id));
        } else {
            // Relay offers, answers and candidates as tagged messages over the channel.
            conference.d(this.offerAnswerHandler);
            conference.a(this.candidateHandler);
            this.welbeVia.r(messageHandler);

            // id serves both as the channel and as the label in error messages.
            ConferenceAttachSetup attachSignalling = new ConferenceAttachSetup(this, id, callback, id);
            b.d.b.k.a(attachSignalling, new OfferAnswerHandler(this, conference));
            b.d.b.k.b(attachSignalling, new CandidateHandler(this, conference));
            this.welbeVia.a(attachSignalling);
        }
    }

    public void leave(final String conference, final Callback2 callback) throws Exception {
        if (this.useNewProtocol) {
            b.b.b.b_2.a(this.welbeVia, new ConferenceLeaveSetup(this, conference, callback));
        } else {
            this.welbeVia.a(new ConferenceUnlinkSetup(this, conference, callback));
        }
    }

    /**
     * Sent on the channel "offeranswer:" plus tag, e.g. "offeranswer:room1"; onMessage matches the
     * same name.
     */
    void sendOfferAnswer(final gd event) {
        try {
            this.welbeVia.a(new bh(new Uuid(event.c()), event.f().d(), "offeranswer:" + this.tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme with the prefix "candidate:", e.g. "candidate:room1".
     */
    void sendCandidate(final fZ event) {
        try {
            this.welbeVia.a(new bh(new Uuid(event.c()), event.f().d(), "candidate:" + this.tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages on other channels are ignored; parse or apply errors are logged and the message
     * dropped.
     */
    void onMessage(final bk event) {
        try {
            String peerId = event.a().b().toString();
            HashMap map = event.a().a();
            if (("offeranswer:" + this.tag).equals(event.j())) {
                this.conference.a(gk.a(event.d()), peerId, map);
            } else if (("candidate:" + this.tag).equals(event.j())) {
                this.conference.a(b.b.bh.a(event.d()), peerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
