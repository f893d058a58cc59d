/*
 * Bridges the receive operation's ready callback to a MessageChannel, casting the argument to
 * EncryptionPolicy and calling onReadReady, which requests the next receive.
 */
package app.transport;

import app.network.Callback2;
import app.network.EncryptionPolicy;

class ReadReadyCallback extends Callback2 {

    final MessageChannel owner;

    final MessageChannel session;

    ReadReadyCallback(MessageChannel outerPipe, MessageChannel session) {
        this.owner = outerPipe;
        this.session = session;
    }

    public void invoke(Object value) {
        this.handleReady((EncryptionPolicy)value);
    }

    public void handleReady(EncryptionPolicy policy) {
        // Exceptions stop here, so a failed re-arm is silent.
        try {
            session.onReadReady(policy);
        }
        catch (Exception ex) {
        }
    }

}
