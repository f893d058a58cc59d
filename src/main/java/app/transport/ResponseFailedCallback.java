/*
 * Set by sendResponse as the failure callback on the TCP Socket path; it forwards the
 * RequestFailedEvent to onResponseEndFailed, which fires onFailure then onComplete.
 */
package app.transport;

import app.network.Callback2;
import app.network.RequestFailedEvent;

class ResponseFailedCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    ResponseFailedCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleResponseFailure((RequestFailedEvent)value);
    }

    public void handleResponseFailure(RequestFailedEvent errorArgs) {
        // Handler exceptions are discarded here.
        try {
            session.onResponseEndFailed(errorArgs);
        }
        catch (Exception ex) {
        }
    }

}
