/*
 * Refresh response whose class depends on the flag.
 */
package app.transport;

class TurnRefreshResponse extends AbstractRefreshMessage
{
    // Methods
    public TurnRefreshResponse(final byte[] array, final boolean b) throws Exception
    {
        // True selects SuccessResponse and false selects ErrorResponse.
        super(b ? MessageClass.SuccessResponse : MessageClass.ErrorResponse, array);
    }
}
