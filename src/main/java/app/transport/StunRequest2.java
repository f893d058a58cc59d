package app.transport;

class StunRequest2 extends StunMessageBase
{
    // Methods
    public StunRequest2() throws Exception
    {
        // Each new request gets a freshly generated transaction ID.
        super(MessageClass.Request, Observer.generateTransactionId());
    }
}
