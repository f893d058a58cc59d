package app.transport;

class StunRequest extends StunMessage {
    public StunRequest() throws Exception {
        super(MessageClass.Request, StunMessageBase.generateTransactionId());
    }
}
