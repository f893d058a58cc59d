/*
 * Outcome callback for joining signalling to a conference, built by the manager. It logs the
 * string it receives and ignores null, which the join and attach success handlers pass.
 */
package com.solberix.conference;

import app.network.Log2;
import app.network.Callback2;

class ConferenceAttachFailureHandler extends Callback2 {

    final ConferenceManager owner;

    ConferenceAttachFailureHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onAttachFailure((String) originate);
    }

    public void onAttachFailure(final String s) {
        if (s != null) {
            Log2.logInfo("Could not attach signalling to conference." + s);
        }
    }
}
