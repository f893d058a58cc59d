/*
 * Set by sendRequest as the failure callback when the TCP Socket carries the request, forwarding
 * the RequestFailedEvent to the session's onRequestSendFailed.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class RequestFailedCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    RequestFailedCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleFailure((RequestFailedEvent)value);
    }

    public void handleFailure(RequestFailedEvent errorArgs) {
        // Handler exceptions are discarded here.
        try {
            session.onRequestSendFailed(errorArgs);
        }
        catch (Exception ex) {
        }
    }

}
