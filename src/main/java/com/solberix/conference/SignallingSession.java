/*
 * Signalling client wrapper that connects to a Bayeux server and ties one media conference to a
 * conference tag. Under the newer protocol, joins and leaves go through the conference helper.
 * Under the older one, offers, answers and candidates from the conference are sent as
 * notifications tagged with the conference tag, incoming notifications are matched on the same
 * tag, and peers are linked as they subscribe. connect must come before joinConference and leave,
 * since both use the client that connect creates.
 */
package com.solberix.conference;

import app.network.Uuid;
import app.transport.Channel;
import app.transport.Conference;
import app.transport.IceCandidate;
import app.transport.OfferAnswer;
import app.transport.ValueHolder;
import app.network.Callback2;
import app.messaging.BayeuxClient;
import app.messaging.ChannelEvent;
import app.messaging.PayloadMessage;
import fm.subscribers.SubscriberEvents;
import welbevia.conference.WelbeViaConference;

import java.util.HashMap;

public class SignallingSession {

    private String serverUrl = null;
    BayeuxClient welbeVia = null;
    /**
     * Never changed in this class, so joins and leaves always take the conference helper path.
     */
    private boolean useNewProtocol = true;
    /**
     * Set on join and cleared by the leave and unsubscribe success handlers. onMessage requires it
     * to be non-null.
     */
    Conference conference = null;
    /**
     * Conference id used in notification tags, for example "offeranswer:room1".
     */
    String tag = null;

    /**
     * Kept in fields so the unsubscribe success handler can remove the exact instances that
     * joinConference added.
     */
    Callback2 offerAnswerHandler;
    Callback2 candidateHandler;
    Callback2 messageHandler;

    public SignallingSession(String server) {
        this.serverUrl = server;
        this.offerAnswerHandler = new OfferHandler(this);
        this.candidateHandler = new IceCandidateHandler(this);
        this.messageHandler = new MessageHandler(this);
    }

    public void connect(final Callback2 callback) throws Exception {
        this.welbeVia = new BayeuxClient(this.serverUrl);
        this.welbeVia.connect(new ConnectionSetup(this, callback));
    }

    public void disconnect(final Callback2 callback) throws Exception {
        // The client reference is dropped right after the request is issued. Later join, leave or
        // send calls on this session need a new connect.
        this.welbeVia.disconnect(new ReadySetup(this, callback));
        this.welbeVia = null;
    }

    public void joinConference(final Conference conference, final String id, final Callback2 callback) throws Exception {
        // Both fields are set before either path runs, so callbacks fired during the join already
        // see the tag.
        this.conference = conference;
        this.tag = id;
        if (useNewProtocol) {
            // The id is passed twice: once as the request id and once as the name shown in failure
            // messages.
            WelbeViaConference.createConference(this.welbeVia, new ConferenceJoinSetup(this, id, conference, callback, id));
        } else {
            // Relay offers, answers and candidates as tagged messages over the channel.
            conference.addOnLinkOfferAnswer(this.offerAnswerHandler);
            conference.addOnLinkCandidate(this.candidateHandler);
            this.welbeVia.addOnNotify(messageHandler);

            // Handlers for other clients subscribing and unsubscribing are attached to the request
            // before it is sent.
            ConferenceAttachSetup attachSignalling = new ConferenceAttachSetup(this, id, callback, id);
            SubscriberEvents.setOnClientSubscribe(attachSignalling, new RemoteJoinHandler(this, conference));
            SubscriberEvents.setOnClientUnsubscribe(attachSignalling, new RemoteLeaveHandler(this, conference));
            this.welbeVia.subscribe(attachSignalling);
        }
    }

    /**
     * The argument names the channel; ConferenceManager passes the same id it gave to
     * joinConference.
     */
    public void leave(final String conference, final Callback2 callback) throws Exception {
        if (this.useNewProtocol) {
            WelbeViaConference.leaveConference(this.welbeVia, new ConferenceLeaveSetup(this, conference, callback));
        } else {
            this.welbeVia.unsubscribe(new ConferenceUnlinkSetup(this, conference, callback));
        }
    }

    void sendOfferAnswer(final ValueHolder event) {
        try {
            // The notification carries the peer label as its id, the serialized offer or answer as
            // text, and a tag such as "offeranswer:room1". Send failures are only printed.
            this.welbeVia.notify(new PayloadMessage(new Uuid(event.getLabel()), event.getValue2().toText(), "offeranswer:" + this.tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendCandidate(final Channel event) {
        try {
            // Same scheme as sendOfferAnswer; for tag "room1" the notification tag is
            // "candidate:room1".
            this.welbeVia.notify(new PayloadMessage(new Uuid(event.getLabel()), event.getConfig().format(), "candidate:" + this.tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only notifications whose tag exactly matches this session's tag are applied; others,
     * including ones for a different conference, are ignored. The notification header supplies the
     * sender id, which is used as the peer id.
     */
    void onMessage(final ChannelEvent event) {
        try {
            String peerId = event.getNotifying().getHeader().toString();
            HashMap map = event.getNotifying().getProperties();
            // With tag "room1", a notification tagged "offeranswer:room1" is parsed as an offer or
            // answer, and one tagged "candidate:room1" is parsed as a candidate.
            if (("offeranswer:" + this.tag).equals(event.getTag())) {
                this.conference.handleOfferAnswer(OfferAnswer.parse(event.getText()), peerId, map);
            } else if (("candidate:" + this.tag).equals(event.getTag())) {
                this.conference.addCandidate(IceCandidate.parse(event.getText()), peerId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
