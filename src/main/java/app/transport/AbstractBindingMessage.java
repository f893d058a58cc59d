package app.transport;

abstract class AbstractBindingMessage extends Observer {

    public AbstractBindingMessage(MessageClass messageClass, byte[] transactionId)
    throws Exception {
        super(messageClass, transactionId);
    }
}
