package app.transport;

class StunRequest extends AbstractAllocateMessage {
    public StunRequest() throws Exception {
        super(MessageClass.Request, AbstractRefreshMessage.generateTransactionId());
    }
}
