package app.transport;

abstract class AbstractRefreshMessage extends StunMessage2
{
    public AbstractRefreshMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
