package app.transport;

class DataRequest extends AbstractConnectionBindMessage
{
    public DataRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
