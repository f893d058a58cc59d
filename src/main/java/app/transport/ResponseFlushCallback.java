/*
 * Set by sendResponse as the success callback on the VirtualTcpSocket path; it forwards the
 * ResponseCompletedEvent to onResponseCompleted, which fires onSuccess then onComplete.
 */
package app.transport;

import app.network.Callback2;
import app.network.ResponseCompletedEvent;

class ResponseFlushCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    ResponseFlushCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleResponseAlt((ResponseCompletedEvent)value);
    }

    public void handleResponseAlt(ResponseCompletedEvent eventArgs) {
        // Handler exceptions are discarded here.
        try {
            session.onResponseCompleted(eventArgs);
        }
        catch (Exception ex) {
        }
    }

}
