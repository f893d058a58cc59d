/*
 * Base for ConnectionAttempt messages; the message class and transaction id go to StunMessage.
 */
package app.transport;

abstract class AbstractConnectionAttemptMessage extends StunMessage
{
    public AbstractConnectionAttemptMessage(MessageClass messageClass, byte[] transactionId) throws Exception
    {
        super(messageClass, transactionId);
    }
}
