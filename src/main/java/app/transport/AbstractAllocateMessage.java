package app.transport;

abstract class AbstractAllocateMessage extends Observer
{
    public AbstractAllocateMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
