package app.transport;

class ConnectionAttemptIndication extends IndicationBase
{
    public ConnectionAttemptIndication() throws Exception
    {
        super(
            MessageClass.Indication,
            generateTransactionId());
    }
}
