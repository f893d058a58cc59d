package app.transport;

abstract class MessageBase extends StunMessage2 {

    public MessageBase(MessageClass messageClass, byte[] transactionId)
    throws Exception {
        super(messageClass, transactionId);
    }
}
