package app.transport;

abstract class AbstractConnectMessage extends Observer
{
    public AbstractConnectMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
