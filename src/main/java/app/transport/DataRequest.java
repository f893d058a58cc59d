package app.transport;

class DataRequest extends AbstractDataMessage
{
    public DataRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
