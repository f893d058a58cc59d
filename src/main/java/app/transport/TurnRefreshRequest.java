/*
 * Refresh request that uses a new transaction ID for every instance.
 */
package app.transport;

class TurnRefreshRequest extends AbstractRefreshMessage
{
    // Methods
    public TurnRefreshRequest() throws Exception
    {
        super(MessageClass.Request, StunMessage.generateTransactionId());
    }
}
