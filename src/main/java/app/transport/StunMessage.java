package app.transport;

abstract class StunMessage extends StunMessageBase {

    public StunMessage(MessageClass messageClass, byte[] transactionId) throws Exception {
        super(messageClass,transactionId);
    }
}
