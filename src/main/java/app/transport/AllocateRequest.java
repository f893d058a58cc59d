package app.transport;

class AllocateRequest extends AbstractChannelBindMessage
{
    public AllocateRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
