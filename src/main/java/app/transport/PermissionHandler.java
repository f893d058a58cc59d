/*
 * Forwards a successful permission result to the checker, which then sends the binding check. Only
 * outerRef is used, and any exception from the handler is caught and dropped.
 */
package app.transport;

import app.network.Callback2;

class PermissionHandler extends Callback2 {
    final ConnectivityChecker outer;
    final ConnectivityChecker outerRef;

    PermissionHandler(ConnectivityChecker outer, ConnectivityChecker outerRef) {
        this.outer = outer;
        this.outerRef = outerRef;
    }

    @Override
    public void invoke(Object payload) {
        this.onPermissionResponse((PayloadResult) payload);
    }
    public void onPermissionResponse(PayloadResult payloadResult1) {
        try {
            ConnectivityChecker.dispatchPermissionSuccess(this.outerRef, payloadResult1);
        } catch (Exception e) {
        }
    }
}
