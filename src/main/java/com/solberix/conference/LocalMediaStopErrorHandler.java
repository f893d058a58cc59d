/*
 * Callback for stopping local media during leaveConference. It logs the exception it receives and
 * ignores null, which LocalMedia.stop passes on both paths.
 */
package com.solberix.conference;

import app.network.Log2;
import app.network.Callback2;

class LocalMediaStopErrorHandler extends Callback2 {

    final ConferenceManager owner;

    LocalMediaStopErrorHandler(final ConferenceManager owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object originate) {
        onStopError((Exception) originate);
    }

    public void onStopError(final Exception e) {
        if (e != null) {
            Log2.logInfo("Could not start signalling. " + e.getMessage());
        }
    }
}
