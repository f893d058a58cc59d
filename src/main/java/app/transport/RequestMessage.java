package app.transport;

class RequestMessage extends AbstractBindingMessage {
    /**
     * Create message instance.
     */
    public RequestMessage()
    throws Exception {
        super(MessageClass.Request, generateTransactionId());
    }
}
