package app.transport;

abstract class AbstractRefreshMessage extends Observer
{
    public AbstractRefreshMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
