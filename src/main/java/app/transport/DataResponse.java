package app.transport;

class DataResponse extends AbstractConnectionBindMessage
{
    public DataResponse(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,
            transactionId);
    }
}
