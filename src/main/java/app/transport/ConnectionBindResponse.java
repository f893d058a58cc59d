/*
 * ConnectionBind reply reusing the request's transaction id; success chooses success or error
 * response class.
 */
package app.transport;

class ConnectionBindResponse extends AbstractConnectionBindMessage
{
    public ConnectionBindResponse(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,
            transactionId);
    }
}
