package app.transport;

import app.network.Callback2;
import app.network.ReceiveSuccessEvent;

class ReceiveReadyInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    ReceiveReadyInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        // The cast is outside the try, so an argument that is not a ReceiveSuccessEvent still
        // throws.
        dispatch((ReceiveSuccessEvent) argument);
    }

    public void dispatch(ReceiveSuccessEvent argument) {
        try {
            // Exceptions from onReceiveReady are swallowed here.
            target.onReceiveReady(argument);
        } catch (Exception e) {

        }
    }
}
