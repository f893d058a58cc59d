/*
 * Runnable that sends already parsed RTCP packets through the link on an executor thread, passing
 * count on to sendPacketsInternal. Any failure is logged as fatal, since no caller waits on the
 * task.
 */
package app.transport;

import app.network.Log2;

class SendRtcpTask implements Runnable
{
    final SendRtcpFunction owner;
    final RtcpPacket[] packets;
    final int count;

    SendRtcpTask(SendRtcpFunction owner, RtcpPacket[] packets, int count)
    {
        this.owner = owner;
        this.packets = packets;
        this.count = count;
    }

    @Override
    public void run()
    {
        try
        {
            this.owner.link.link.sendPacketsInternal(this.packets, this.count);
        }
        catch (Exception e)
        {
            Log2.logFatal("Could not call Link.sendRTCPInternal.", e);
        }
    }
}
