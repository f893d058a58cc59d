package app.transport;

class RequestMessage extends MessageBase {
    /**
     * Create message instance.
     */
    public RequestMessage()
    throws Exception {
        super(MessageClass.Request, generateTransactionId());
    }
}
