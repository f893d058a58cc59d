/*
 * Success callback for unsubscribing under the older protocol. It undoes what joinConference
 * attached and then reports null to the caller.
 */
package com.solberix.conference;

import app.network.Callback2;
import app.messaging.UnsubscribeSuccessArgs;

class ConferenceUnlinkSuccessHandler extends Callback2 {

    final ConferenceUnlinkSetup owner;
    private final Callback2 callback;

    ConferenceUnlinkSuccessHandler(final ConferenceUnlinkSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onUnlinkSuccess((UnsubscribeSuccessArgs) originate);
    }

    public void onUnlinkSuccess(final UnsubscribeSuccessArgs event) {
        // These are the same handler instances the session registered in joinConference; removal
        // works because the session keeps them in fields. The conference and client must still be
        // set, which is why they are cleared only afterwards.
        this.owner.signalling.conference.removeOnLinkOfferAnswer(this.owner.signalling.offerAnswerHandler);
        this.owner.signalling.conference.removeOnLinkCandidate(this.owner.signalling.candidateHandler);
        this.owner.signalling.welbeVia.removeOnNotify(this.owner.signalling.messageHandler);
        this.owner.signalling.conference = null;
        this.owner.signalling.tag = null;
        this.callback.invoke(null);
    }
}
