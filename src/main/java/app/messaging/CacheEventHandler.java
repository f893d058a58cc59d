/*
 * Callback that hands a TransferResponse to the held transfer so the transfer can finish.
 */
package app.messaging;

import app.network.Callback2;

class CacheEventHandler extends Callback2 {
    final MessageTransfer owner;
    final MessageTransfer transfer;

    CacheEventHandler(MessageTransfer owner, MessageTransfer transfer) {
        this.owner = owner;
        this.transfer = transfer;
    }

    @Override
    public void invoke(Object obj) {
        // The cast means that an argument of any other type fails here with a ClassCastException,
        // before dispatch runs.
        dispatch((TransferResponse) obj);
    }

    public void dispatch(TransferResponse response) {
        // Anything complete throws is discarded, so the callback never passes a failure back to
        // its caller.
        try {
            this.transfer.complete(response);
        } catch (Exception e) {
        }
    }
}
