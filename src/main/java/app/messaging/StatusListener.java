/*
 * Bridges a Callback2 to PushClient.onStatus by casting the parameter to RequestState.
 * PushClient.executeRequest registers one as each request's send callback. Any exception from
 * onStatus is caught and ignored.
 */
package app.messaging;

import app.network.Callback2;
import app.network.RequestState;

class StatusListener extends Callback2 {
    
    final PushClient owner;
    final PushClient client;

    StatusListener(PushClient owner, PushClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void invoke(Object parameter) { handleStatus((RequestState) parameter); }

    public void handleStatus(RequestState parameter) {
        try {
            client.onStatus(parameter);
        } catch (Exception exception) {
            // callback failures are ignored
        }
    }
};
