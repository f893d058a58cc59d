/*
 * Callback adapter that casts its argument to StunMessage and forwards it to
 * target.forwardMessage, dropping any exception the forwarding throws. An argument of another type
 * fails in the cast.
 */
package app.transport;

import app.network.Callback2;

class StunMessageInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    StunMessageInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        dispatch((StunMessage) argument);
    }

    public void dispatch(StunMessage argument) {
        try {
            target.forwardMessage(argument);
        } catch (Exception e) {

        }
    }
}
