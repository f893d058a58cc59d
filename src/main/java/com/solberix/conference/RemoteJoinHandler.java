/*
 * Older protocol path: when another client subscribes to the conference channel, this opens a
 * media link to that client using its client id and subscription data.
 */
package com.solberix.conference;

import app.transport.Conference;
import fm.subscribers.SubscriberInfo;
import app.network.Callback2;

import java.util.HashMap;

class RemoteJoinHandler extends Callback2 {

    final SignallingSession signalling;
    private final Conference conference;

    RemoteJoinHandler(final SignallingSession signalling, final Conference conference) {
        this.signalling = signalling;
        this.conference = conference;
    }

    @Override
    public void invoke(final Object originate) {
        onRemoteJoin((SubscriberInfo) originate);
    }

    public void onRemoteJoin(final SubscriberInfo info) {
        // Failures are printed and not rethrown, so no link is created for that client and later
        // subscriptions are still handled.
        try {
            final String peerId = info.getSubscriber().getClientId().toString();
            final HashMap map = info.getSubscriber().getData();
            this.conference.createLinkWithData(peerId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
