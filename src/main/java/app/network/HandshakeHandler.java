/*
 * Casts its argument to HandshakeEvent and passes it to the client's handleHandshake; exceptions
 * thrown by handleHandshake stop inside dispatch.
 */
package app.network;

class HandshakeHandler extends Callback2 {
    final Client owner;
    final Client client;

    HandshakeHandler(Client host, Client listener) {
        owner = host;
        client = listener;
    }

    @Override
    public void invoke(Object eventData) {
        HandshakeEvent castArg = (HandshakeEvent) eventData;
        dispatch(castArg);
    }

    public void dispatch(HandshakeEvent e) {
        try {
            client.handleHandshake(e);
        } catch (Exception ex) {
        }
    }
}
