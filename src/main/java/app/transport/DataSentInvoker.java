package app.transport;

import app.network.Callback2;
import app.network.ReceiveFailureEvent;

class DataSentInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    DataSentInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        // The cast is outside the try, so an argument that is not a ReceiveFailureEvent still throws.
        dispatch((ReceiveFailureEvent) argument);
    }

    public void dispatch(ReceiveFailureEvent argument) {
        try {
            // Exceptions from onDataSent are swallowed here.
            target.onDataSent(argument);
        } catch (Exception e) {

        }
    }
}
