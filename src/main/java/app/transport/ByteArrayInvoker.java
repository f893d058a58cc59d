/*
 * Callback adapter that casts its argument to a byte array and passes it to target.handleData,
 * discarding any exception the handler throws.
 */
package app.transport;

import app.network.Callback2;

class ByteArrayInvoker extends Callback2 {
    final TurnTcpConnection owner, target;

    ByteArrayInvoker(TurnTcpConnection owner, TurnTcpConnection target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object argument) {
        dispatch((byte[]) argument);
    }

    public void dispatch(byte[] argument) {
        try {
            target.handleData(argument);
        } catch (Exception e) {

        }
    }
}
