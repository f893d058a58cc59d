package app.transport;

import app.network.Callback2;
import app.network.DataSentEvent;

class DataSentInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    DataSentInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        // The cast is outside the try, so an argument that is not a DataSentEvent still throws.
        dispatch((DataSentEvent) argument);
    }

    public void dispatch(DataSentEvent argument) {
        try {
            // Exceptions from onDataSent are swallowed here.
            target.onDataSent(argument);
        } catch (Exception e) {

        }
    }
}
