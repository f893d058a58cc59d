/*
 * Bridges a Callback2 to PushClient.onResult by casting the parameter to TransferEndArgs.
 * PushClient.executeRequest registers one as each request's complete callback. Anything thrown by
 * onResult is caught and dropped.
 */
package app.messaging;

import app.network.Callback2;

class PublishResponseListener extends Callback2 {
    
    final PushClient owner;
    final PushClient client;

    PublishResponseListener(PushClient owner, PushClient client) {
        this.owner = owner;
        this.client = client;
    }

    @Override
    public void invoke(Object parameter) { handleResult((TransferEndArgs) parameter); }

    public void handleResult(TransferEndArgs parameter) {
        try {
            client.onResult(parameter);
        } catch (Exception exception) {
            // callback failures are ignored
        }
    }
};
