/*
 * Connects a TimerThread started by VirtualTcpSocket.sendAsync to runSend. invoke casts its
 * argument to that thread so runSend can read the SendEvent stored on it, and any exception is
 * swallowed.
 */
package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

class AsyncSendHandler extends Callback2 {

    @Override
    public void invoke(Object args) {
        handle((TimerThread)args);
    }

    public void handle(TimerThread sender) {
        try {
            channel.runSend(sender);
        } catch (Exception ex) {
        
        }
    }

    final VirtualTcpSocket outer;

    final VirtualTcpSocket channel;

    AsyncSendHandler(VirtualTcpSocket outer, VirtualTcpSocket channel) {
        this.outer = outer;
        this.channel = channel;
    }
}
