/*
 * Channel-bind reply carrying the request's transaction id; success chooses success or error
 * response class.
 */
package app.transport;

class ChannelBindResponse extends AbstractChannelBindMessage
{
    public ChannelBindResponse(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,
            transactionId);
    }
}
