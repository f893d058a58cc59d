/*
 * Set by sendResponse as the success callback on the TCP Socket path; it forwards the
 * ResponseCompletedEvent to onResponseCompleted, which fires onSuccess then onComplete.
 */
package app.transport;

import app.network.Callback2;
import app.network.ResponseCompletedEvent;

class ResponseSendCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    ResponseSendCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleResponse((ResponseCompletedEvent)value);
    }

    public void handleResponse(ResponseCompletedEvent eventArgs) {
        // Handler exceptions are discarded here.
        try {
            session.onResponseCompleted(eventArgs);
        }
        catch (Exception ex) {
        }
    }

}
