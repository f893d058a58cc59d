/*
 * Runs as the LinkTimeout callback of a timed VirtualUdpSocket.receive. It clears the receiving
 * flag so the polling loop stops, and it swallows any exception.
 */
package app.transport;

import app.network.Callback2;

class UdpReceiveTimerHandler extends Callback2 {

    @Override
    public void invoke(Object args) {
        try {
            channel.releaseReceiveLock(args);
        } catch (Exception ex) {
        
        }
    }

    final VirtualUdpSocket outer;

    final VirtualUdpSocket channel;

    UdpReceiveTimerHandler(VirtualUdpSocket outer, VirtualUdpSocket channel) {
        this.outer = outer;
        this.channel = channel;
    }
}
