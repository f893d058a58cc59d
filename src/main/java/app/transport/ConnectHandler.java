/*
 * Connects a TimerThread started by VirtualTcpSocket.connectAsync to runConnect. invoke casts its
 * argument to that thread so runConnect can read the Message, and any exception is swallowed.
 */
package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

class ConnectHandler extends Callback2 {

    @Override
    public void invoke(Object args) {
        handle((TimerThread)args);
    }

    public void handle(TimerThread sender) {
        try {
            channel.runConnect(sender);
        } catch (Exception ex) {
        
        }
    }

    final VirtualTcpSocket outer;

    final VirtualTcpSocket channel;

    ConnectHandler(VirtualTcpSocket outer, VirtualTcpSocket channel) {
        this.outer = outer;
        this.channel = channel;
    }
}
