package app.transport;

abstract class AbstractAllocateMessage extends StunMessage2
{
    public AbstractAllocateMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
