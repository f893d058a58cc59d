/*
 * Success callback for leaving a conference under the newer protocol.
 */
package com.solberix.conference;

import app.network.Callback2;
import welbevia.conference.LeaveSuccessEvent;

class ConferenceLeaveSuccessHandler extends Callback2 {

    final ConferenceLeaveSetup owner;
    private final Callback2 callback;

    ConferenceLeaveSuccessHandler(final ConferenceLeaveSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onLeaveSuccess((LeaveSuccessEvent) originate);
    }

    public void onLeaveSuccess(final LeaveSuccessEvent event) {
        // Both the conference and the tag are cleared before the caller's callback runs with null.
        // The callback therefore sees the session already detached.
        this.owner.signalling.conference = null;
        this.owner.signalling.tag = null;
        this.callback.invoke(null);
    }
}
