/*
 * Forwards an error event from the callback system to the client's handleError, casting the
 * argument first.
 */
package app.network;

class ErrorHandler extends Callback2 {
    final Client owner;
    final Client client;

    ErrorHandler(Client host, Client listener) {
        owner = host;
        client = listener;
    }

    @Override
    public void invoke(Object eventData) {
        ErrorEvent castArg = (ErrorEvent) eventData;
        dispatch(castArg);
    }

    /**
     * Exceptions from handleError stop here, but a wrong argument type still throws from the cast
     * in invoke.
     */
    public void dispatch(ErrorEvent e) {
        try {
            client.handleError(e);
        } catch (Exception ex) {
        }
    }
}
