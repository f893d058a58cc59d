/*
 * Binding response on a given transaction id; success selects the success class, otherwise error.
 */
package app.transport;

class BindingResponse extends AbstractBindingMessage
{
    public BindingResponse(byte[] transactionId, boolean success) throws Exception
    {
        super(
            success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse,
            transactionId);
    }
}
