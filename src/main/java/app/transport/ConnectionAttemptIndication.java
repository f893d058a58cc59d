/*
 * A ConnectionAttempt indication message, built as an Indication with a new transaction id.
 */
package app.transport;

class ConnectionAttemptIndication extends AbstractDataMessage
{
    public ConnectionAttemptIndication() throws Exception
    {
        super(
            MessageClass.Indication,
            generateTransactionId());
    }
}
