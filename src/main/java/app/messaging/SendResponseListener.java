/*
 * Bridges a Callback2 to PushClient.onResponse by casting the parameter to TransferStartArgs.
 * PushClient.executeRequest registers one as each request's error callback. Exceptions thrown by
 * onResponse are caught and dropped.
 */
package app.messaging;

import app.network.Callback2;

class SendResponseListener extends Callback2 {
    
    final PushClient owner;
    final PushClient client;

    SendResponseListener(PushClient owner, PushClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void invoke(Object parameter) { handleResponse((TransferStartArgs) parameter); }

    public void handleResponse(TransferStartArgs parameter) {
        try {
            client.onResponse(parameter);
        } catch (Exception exception) {
            // callback failures are ignored
        }
    }
};
