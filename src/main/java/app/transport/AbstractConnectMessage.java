/*
 * Base for Connect messages; hands message class and transaction id to StunMessage.
 */
package app.transport;

abstract class AbstractConnectMessage extends StunMessage
{
    public AbstractConnectMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
