/*
 * Bridges the receive operation's write-complete callback to a MessageChannel, casting the
 * argument to WriteCompleteEvent and passing it to the session's onWriteComplete.
 */
package app.transport;

import app.network.Callback2;
import app.network.WriteCompleteEvent;

class MessageCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    MessageCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleMessage((WriteCompleteEvent)value);
    }

    public void handleMessage(WriteCompleteEvent writeEvent) {
        // Any exception from the handler is caught and discarded here.
        try {
            session.onWriteComplete(writeEvent);
        }
        catch (Exception ex) {
        }
    }

}
