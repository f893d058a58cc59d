package app.transport;

class ConnectRequest extends AbstractRefreshMessage
{
    public ConnectRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
