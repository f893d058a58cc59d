/*
 * Forwards a received RTP Record to the target conference's onRtpReceived. A handler failure is
 * logged as a warning rather than rethrown.
 */
package app.transport;

import app.network.Callback2;
import app.network.Log2;

class RtpPacketEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    RtpPacketEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        // A non-Record event fails this cast before the try and propagates.
        this.handle((Record)event);
    }

    public void handle(Record item)
    {
        try
        {
            this.target.onRtpReceived(item);
        }
        catch (Exception e)
        {
            Log2.logWarn("Failed to handle received RTP packet", e);
        }
    }
}
