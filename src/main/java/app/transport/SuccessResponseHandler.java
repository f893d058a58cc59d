/*
 * Forwards a binding success response to the checker's private handleSuccessResponse through the
 * static bridge. Only outerRef is used, and any exception it throws is caught and dropped.
 */
package app.transport;

import app.network.Callback2;

class SuccessResponseHandler extends Callback2 {
    final ConnectivityChecker outer;
    final ConnectivityChecker outerRef;

    SuccessResponseHandler(ConnectivityChecker outer, ConnectivityChecker outerRef) {
        this.outer = outer;
        this.outerRef = outerRef;
    }

    @Override
    public void invoke(Object payload) {
        this.onSuccessResponse((TurnEvent) payload);
    }
    public void onSuccessResponse(TurnEvent turnEvent1) {
        try {
            ConnectivityChecker.dispatchSuccessResponse(this.outerRef, turnEvent1);
        } catch (Exception e) {
        }
    }
}
