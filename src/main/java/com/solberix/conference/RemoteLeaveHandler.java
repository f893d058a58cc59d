/*
 * Turns a remote leave notification into the removal of that peer's link: invoke casts the
 * callback argument to a SubscriberRecord, and onRemoteLeave unlinks the conference peer keyed by
 * the sender's client id as a string.
 */
package com.solberix.conference;

import app.transport.Conference;
import fm.subscribers.SubscriberRecord;
import app.network.Callback2;

class RemoteLeaveHandler extends Callback2 {

    final SignallingSession signalling;
    private final Conference conference;

    RemoteLeaveHandler(final SignallingSession signalling, final Conference conference) {
        this.signalling = signalling;
        this.conference = conference;
    }

    @Override
    public void invoke(final Object originate) {
        // An argument that is not a SubscriberRecord throws ClassCastException here, before the
        // try block in onRemoteLeave can catch it.
        onRemoteLeave((SubscriberRecord) originate);
    }

    /**
     * Only the sender's id is passed on; the payload isn't read here. Failures are logged and
     * swallowed.
     */
    public void onRemoteLeave(final SubscriberRecord record) {
        try {
            final String peerId = record.getSubscriber().getClientId().toString();
            this.conference.unlink(peerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
