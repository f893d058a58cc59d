/*
 * Handles received RTCP by storing the Batch in the owner's RTCP queue and then firing
 * onReceiveRTCP with an empty level, which tells the AIR side that one more item can be taken.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;
import app.network.Log2;

/**
 * Queues received RTCP events and dispatches "onReceiveRTCP".
 */
class RtcpListener extends Callback2 {
    final AdobeLinkContext owner;
    final FREContext context;

    RtcpListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(Object arg1) {
        handleRtcp((Batch) arg1);
    }

    public void handleRtcp(Batch sender) {
        try {
            // The item is queued first, so it is already in the queue by the time the event is
            // handled.
            owner.enqueueRtcp(sender);
            context.dispatchStatusEventAsync("onReceiveRTCP", "");
        } catch (Exception ex) {
            Log2.logFatal("Could not raise Link.onReceiveRTCP", ex);
        }
    }
}
