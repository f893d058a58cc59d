/*
 * Runs as the LinkTimeout callback of a timed VirtualTcpSocket.receive. It clears the receiving
 * flag so the polling loop stops, and it swallows any exception.
 */
package app.transport;

import app.network.Callback2;

class ReceiveTimerHandler extends Callback2 {

    @Override
    public void invoke(Object args) {
        try {
            channel.releaseReceiveLock(args);
        } catch (Exception ex) {
        
        }
    }

    final VirtualTcpSocket outer;

    final VirtualTcpSocket channel;

    ReceiveTimerHandler(VirtualTcpSocket outer, VirtualTcpSocket channel) {
        this.outer = outer;
        this.channel = channel;
    }
}
