/*
 * Forwards an error response from a binding request to the checker's private handleErrorResponse
 * through the static bridge. Only outerRef is used, and any exception the handler throws is caught
 * and dropped here.
 */
package app.transport;

import app.network.Callback2;

class ErrorResponseHandler extends Callback2 {
    final ConnectivityChecker outer;
    final ConnectivityChecker outerRef;

    ErrorResponseHandler(ConnectivityChecker outer, ConnectivityChecker outerRef) {
        this.outer = outer;
        this.outerRef = outerRef;
    }

    @Override
    public void invoke(Object payload) {
        this.onErrorResponse((TurnResponse) payload);
    }
    public void onErrorResponse(TurnResponse turnResponse1) {
        try {
            ConnectivityChecker.dispatchErrorResponse(this.outerRef, turnResponse1);
        } catch (Exception e) {
        }
    }
}
