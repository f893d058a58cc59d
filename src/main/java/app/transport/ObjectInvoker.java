/*
 * Callback adapter that passes its untyped argument straight to target.onPeerTimeout, with no
 * cast, and swallows any exception the handler throws.
 */
package app.transport;

import app.network.Callback2;

class ObjectInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    ObjectInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        try {
            target.onPeerTimeout(argument);
        } catch (Exception e) {

        }
    }
}
