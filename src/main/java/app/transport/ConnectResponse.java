/*
 * A Connect reply that echoes the given transaction id; success picks the success or error
 * response class.
 */
package app.transport;

class ConnectResponse extends AbstractConnectMessage
{
    public ConnectResponse(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ?
                MessageClass.SuccessResponse :
                MessageClass.ErrorResponse,
            transactionId);
    }
}
