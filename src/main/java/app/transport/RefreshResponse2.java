package app.transport;

class RefreshResponse2 extends AbstractRefreshMessage
{
    public RefreshResponse2(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ?
                MessageClass.SuccessResponse :
                MessageClass.ErrorResponse,
            transactionId);
    }
}
