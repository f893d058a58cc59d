/*
 * Forwards the about-to-send event of a binding request to the checker, which cancels it once
 * stopped. Only outerRef is used; exceptions are caught and dropped.
 */
package app.transport;

import app.network.Callback2;

class SendHandler extends Callback2 {
    final ConnectivityChecker outer;
    final ConnectivityChecker outerRef;

    SendHandler(ConnectivityChecker outer, ConnectivityChecker outerRef) {
        this.outer = outer;
        this.outerRef = outerRef;
    }

    @Override
    public void invoke(Object payload) {
        this.onSent((RequestSendingEvent) payload);
    }
    public void onSent(RequestSendingEvent sendingEvent) {
        try {
            ConnectivityChecker.dispatchSent(this.outerRef, sendingEvent);
        } catch (Exception e) {
        }
    }
}
