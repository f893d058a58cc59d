/*
 * Casts its argument to MessageEvent and passes it to the client's handlePong; exceptions thrown
 * by handlePong do not reach the caller.
 */
package app.network;

class PongHandler extends Callback2 {
    final Client owner;
    final Client client;

    PongHandler(Client host, Client listener) {
        owner = host;
        client = listener;
    }

    @Override
    public void invoke(Object eventData) {
        MessageEvent castArg = (MessageEvent) eventData;
        dispatch(castArg);
    }


    public void dispatch(MessageEvent e) {
        try {
            client.handlePong(e);
        } catch (Exception ex) {
        }
    }
}
