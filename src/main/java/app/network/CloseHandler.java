package app.network;

/**
 * Adapts an untyped callback to Client.handleClose for a CloseEvent.
 */
class CloseHandler extends Callback2 {
    final Client owner;
    final Client client;

    CloseHandler(Client host, Client listener) {
        owner = host;
        client = listener;
    }

    /**
     * The cast sits outside the try, so a wrong argument type still throws.
     */
    @Override
    public void invoke(Object self) {
        CloseEvent castArg = (CloseEvent) self;
        dispatch(castArg);
    }


    /**
     * Exceptions from handleClose are caught and logged; the caller never sees them.
     */
    public void dispatch(CloseEvent self) {
        try {
            client.handleClose(self);
        } catch (Exception e) {
            Log2.logWarn("handleClose failed", e);
        }
    }
}
