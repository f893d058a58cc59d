/*
 * Allocate response on a given transaction id; the flag chooses the success or error response
 * class.
 */
package app.transport;

class AllocateResponse extends AbstractAllocateMessage {
    public AllocateResponse(byte[] transactionId, boolean successful) throws Exception {
        super(successful == true ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,transactionId);
    }
}
