/*
 * Callback adapter that casts its argument to a ConnectSuccessEvent and hands it to
 * target.handleConnectionEstablished. Handler exceptions are caught and dropped, but an argument
 * of another type still throws from the cast.
 */
package app.transport;

import app.network.Callback2;
import app.network.ConnectSuccessEvent;

class ConnectionEstablishedInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    ConnectionEstablishedInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        dispatch((ConnectSuccessEvent) argument);
    }

    public void dispatch(ConnectSuccessEvent argument) {
        try {
            target.handleConnectionEstablished(argument);
        } catch (Exception e) {

        }
    }
}
