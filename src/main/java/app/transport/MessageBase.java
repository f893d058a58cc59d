package app.transport;

abstract class MessageBase extends Observer {

    public MessageBase(MessageClass messageClass, byte[] transactionId)
    throws Exception {
        super(messageClass, transactionId);
    }
}
