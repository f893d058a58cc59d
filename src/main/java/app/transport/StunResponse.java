package app.transport;

class StunResponse extends AbstractAllocateMessage {
    public StunResponse(byte[] transactionId, boolean successful) throws Exception {
        super(successful == true ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,transactionId);
    }
}
