/*
 * Bridges the receive operation's data callback to a MessageChannel: invoke casts its argument to
 * DataReceivedEvent and hands it to the session's onDataReceived.
 */
package app.transport;

import app.network.Callback2;
import app.network.DataReceivedEvent;

class DataReceiveCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    DataReceiveCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleData((DataReceivedEvent)value);
    }

    public void handleData(DataReceivedEvent data) {
        // Exceptions from the handler stop here and do not reach the caller of invoke.
        try {
            session.onDataReceived(data);
        }
        catch (Exception ex) {
        }
    }

}
