/*
 * Set by sendResponse as the failure callback on the VirtualTcpSocket path; it forwards the
 * RequestFailedEvent to onResponseEndFailed, which fires onFailure then onComplete.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class ResponseFailedAltCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    ResponseFailedAltCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleResponseFailureAlt((RequestFailedEvent)value);
    }

    public void handleResponseFailureAlt(RequestFailedEvent errorArgs) {
        // Handler exceptions are discarded here.
        try {
            session.onResponseEndFailed(errorArgs);
        }
        catch (Exception ex) {
        }
    }

}
