/*
 * Handles received RTP by storing the Record in the owner's RTP queue and then firing onReceiveRTP
 * with an empty level, which tells the AIR side that one more item can be taken.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;
import app.network.Log2;

/**
 * Queues received RTP events and dispatches "onReceiveRTP".
 */
class RtpListener extends Callback2 {
    final AdobeLinkContext owner;
    final FREContext context;

    RtpListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(Object arg1) {
        handleRtp((Record) arg1);
    }

    public void handleRtp(Record sender) {
        try {
            // The item is queued first, so it is already in the queue by the time the event is
            // handled.
            owner.enqueueRtp(sender);
            context.dispatchStatusEventAsync("onReceiveRTP", "");
        } catch (Exception ex) {
            Log2.logFatal("Could not raise Link.onReceiveRTP", ex);
        }
    }
}
