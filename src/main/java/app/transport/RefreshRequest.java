package app.transport;

class RefreshRequest extends AbstractRefreshMessage
{
    public RefreshRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
