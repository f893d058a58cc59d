package app.transport;

abstract class AbstractDataMessage extends StunMessage2
{
    public AbstractDataMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
