/*
 * Casts its argument to FrameEvent and passes it to the client's handleFrame; exceptions thrown by
 * handleFrame do not reach the caller.
 */
package app.network;

class FrameEventHandler extends Callback2 {
    final Client owner;
    final Client client;

    FrameEventHandler(Client host, Client listener) {
        owner = host;
        client = listener;
    }

    @Override
    public void invoke(Object e) {
        dispatch((FrameEvent) e);
    }

    public void dispatch(FrameEvent e) {
        try {
            client.handleFrame(e);
        } catch (Exception ex) {
        }
    }
}
