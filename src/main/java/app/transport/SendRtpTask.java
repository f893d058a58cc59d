/*
 * A Runnable that sends one RTP datagram through the link reached via the owning function, passing
 * the stored offset and length unchanged. Failures are logged instead of thrown, so no Exception
 * escapes run.
 */
package app.transport;

import app.network.Log2;

/**
 * Sends an RTP packet through the link.
 */
class SendRtpTask implements Runnable {
    final SendRtpFunction owner;
    final RtpDatagram packet;
    final int offset;
    final int length;

    SendRtpTask(final SendRtpFunction owner, final RtpDatagram packet, final int offset, final int length) {
        this.owner = owner;
        this.packet = packet;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        try {
            this.owner.link.link.sendPacketInternal(this.packet, this.offset, this.length);
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.sendRTPInternal.", cause);
        }
    }
}
