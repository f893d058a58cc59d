package app.transport;

class StunIndication extends AbstractSendMessage
{
    // Methods
    public StunIndication() throws Exception
    {
        // Each new indication gets a freshly generated transaction ID.
        super(MessageClass.Indication, Observer.generateTransactionId());
    }
}
