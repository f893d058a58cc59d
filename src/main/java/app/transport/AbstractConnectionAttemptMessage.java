package app.transport;

abstract class AbstractConnectionAttemptMessage extends Observer
{
    public AbstractConnectionAttemptMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
