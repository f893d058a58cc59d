package app.transport;

abstract class AbstractConnectionBindMessage extends Observer
{
    public AbstractConnectionBindMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
