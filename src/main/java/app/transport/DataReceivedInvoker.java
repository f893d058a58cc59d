package app.transport;

import app.network.Callback2;
import app.network.DataReceivedEvent;

class DataReceivedInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    DataReceivedInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        // The cast is outside the try, so an argument that is not a DataReceivedEvent still
        // throws.
        dispatch((DataReceivedEvent) argument);
    }

    public void dispatch(DataReceivedEvent argument) {
        try {
            // Exceptions from onDataReceived are swallowed here.
            target.onDataReceived(argument);
        } catch (Exception e) {

        }
    }
}
