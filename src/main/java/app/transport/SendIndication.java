/*
 * Send indication that uses a new transaction ID for every instance.
 */
package app.transport;

class SendIndication extends AbstractSendMessage
{
    // Methods
    public SendIndication() throws Exception
    {
        super(MessageClass.Indication, StunMessage.generateTransactionId());
    }
}
