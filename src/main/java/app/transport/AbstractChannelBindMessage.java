package app.transport;

abstract class AbstractChannelBindMessage extends Observer
{
    public AbstractChannelBindMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
