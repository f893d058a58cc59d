package app.transport;

class AllocateResponse extends AbstractChannelBindMessage
{
    public AllocateResponse(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,
            transactionId);
    }
}
