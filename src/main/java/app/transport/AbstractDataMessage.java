package app.transport;

abstract class AbstractDataMessage extends Observer
{
    public AbstractDataMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
