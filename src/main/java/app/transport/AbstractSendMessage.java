package app.transport;

abstract class AbstractSendMessage extends Observer
{
    public AbstractSendMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
