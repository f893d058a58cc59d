/*
 * Forwards a Batch of received RTCP packets to the target conference's onRtcpReceived. A handler
 * failure is logged as a warning rather than rethrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.Log2;

class RtcpPacketEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    RtcpPacketEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        // A non-Batch event fails this cast before the try and propagates.
        this.handle((Batch)event);
    }

    public void handle(Batch item)
    {
        try
        {
            this.target.onRtcpReceived(item);
        }
        catch (Exception e)
        {
            Log2.logWarn("Failed to handle received RTCP packets", e);
        }
    }
}
