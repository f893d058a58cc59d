/*
 * Set by sendRequest as the failure callback when the VirtualTcpSocket carries the request; it
 * casts the argument to RequestFailedEvent and calls the session's onRequestSendFailed.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class RequestFailedAltCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    RequestFailedAltCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleFailureAlt((RequestFailedEvent)value);
    }

    public void handleFailureAlt(RequestFailedEvent errorArgs) {
        // Handler exceptions are discarded here.
        try {
            session.onRequestSendFailed(errorArgs);
        }
        catch (Exception ex) {
        }
    }

}
