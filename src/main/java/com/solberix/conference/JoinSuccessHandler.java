package com.solberix.conference;

import app.network.bI;

class JoinSuccessHandler extends bI {

    final ConferenceJoinSetup owner;
    private final bI callback;

    JoinSuccessHandler(final ConferenceJoinSetup owner, final bI callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void invoke(final Object originate) {
        onJoinSuccess((b.b.b.p) originate);
    }

    /**
     * The join succeeded; null tells the callback there is no error to report.
     */
    public void onJoinSuccess(final b.b.b.p event) {
        this.callback.invoke(null);
    }
}
