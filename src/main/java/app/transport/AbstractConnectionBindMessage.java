/*
 * Base for ConnectionBind messages; the message class and transaction id go to StunMessage.
 */
package app.transport;

abstract class AbstractConnectionBindMessage extends StunMessage
{
    public AbstractConnectionBindMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
