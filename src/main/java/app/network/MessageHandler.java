/*
 * Casts its argument to MessageEvent and passes it to the client's handleMessage; exceptions
 * thrown by handleMessage do not reach the caller.
 */
package app.network;

class MessageHandler extends Callback2 {
    final Client owner;
    final Client client;

    MessageHandler(Client host, Client listener) {
        owner = host;
        client = listener;
    }

    @Override
    public void invoke(Object eventData) {
        MessageEvent castArg = (MessageEvent) eventData;
        dispatch(castArg);
    }

    public void dispatch(MessageEvent self) {
        try {
            client.handleMessage(self);
        } catch (Exception e) {
        }
    }
}
