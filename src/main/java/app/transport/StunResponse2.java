package app.transport;

class StunResponse2 extends StunMessageBase
{
    // Methods
    public StunResponse2(final byte[] array, final boolean b) throws Exception
    {
        // Reuses the given transaction ID. true gives SuccessResponse and false gives
        // ErrorResponse.
        super(b ? MessageClass.SuccessResponse : MessageClass.ErrorResponse, array);
    }
}
