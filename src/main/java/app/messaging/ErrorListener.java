/*
 * Bridges a Callback2 to PushClient.onError: the untyped parameter is cast to ConnectionState and
 * passed to the client. PushClient.executeRequest registers one as each request's receive
 * callback. Exceptions from onError are dropped.
 */
package app.messaging;

import app.network.Callback2;
import app.network.ConnectionState;

class ErrorListener extends Callback2 {
    
    final PushClient owner;
    final PushClient client;

    ErrorListener(PushClient owner, PushClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void invoke(Object parameter) { handleError((ConnectionState) parameter); }

    public void handleError(ConnectionState parameter) {
        try {
            client.onError(parameter);
        } catch (Exception exception) {
            // callback failures are ignored
        }
    }
};
