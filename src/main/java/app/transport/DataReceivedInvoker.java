package app.transport;

import app.network.Callback2;
import app.network.ReceiveDataEvent;

class DataReceivedInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    DataReceivedInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        // The cast is outside the try, so an argument that is not a ReceiveDataEvent still
        // throws.
        dispatch((ReceiveDataEvent) argument);
    }

    public void dispatch(ReceiveDataEvent argument) {
        try {
            // Exceptions from onDataReceived are swallowed here.
            target.onDataReceived(argument);
        } catch (Exception e) {

        }
    }
}
