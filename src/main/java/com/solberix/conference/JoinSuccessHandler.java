/*
 * Success callback for joining a conference under the newer protocol. It reports null to the
 * callback, which for joins made by ConferenceManager logs only non-null values.
 */
package com.solberix.conference;

import app.network.Callback2;
import welbevia.conference.JoinSuccessEvent;

class JoinSuccessHandler extends Callback2 {

    final ConferenceJoinSetup owner;
    private final Callback2 callback;

    JoinSuccessHandler(final ConferenceJoinSetup owner, final Callback2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onJoinSuccess((JoinSuccessEvent) originate);
    }

    public void onJoinSuccess(final JoinSuccessEvent event) {
        this.callback.invoke(null);
    }
}
