/*
 * Callback adapter that casts its argument to a ConnectFailureEvent and hands it to
 * target.handleConnectFailure. Exceptions from the handler are caught and dropped, but a wrong
 * argument type still throws from the cast.
 */
package app.transport;

import app.network.Callback2;
import app.network.ConnectFailureEvent;

class ConnectFailureInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    ConnectFailureInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        dispatch((ConnectFailureEvent) argument);
    }

    public void dispatch(ConnectFailureEvent argument) {
        try {
            target.handleConnectFailure(argument);
        } catch (Exception e) {

        }
    }
}
