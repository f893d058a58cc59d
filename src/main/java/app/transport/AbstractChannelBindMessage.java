/*
 * Base for ChannelBind messages; forwards message class and transaction id to StunMessage.
 */
package app.transport;

abstract class AbstractChannelBindMessage extends StunMessage
{
    public AbstractChannelBindMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
