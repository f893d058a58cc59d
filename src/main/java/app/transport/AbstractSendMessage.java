package app.transport;

abstract class AbstractSendMessage extends StunMessage2
{
    public AbstractSendMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
