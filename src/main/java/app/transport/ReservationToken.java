/*
 * Wraps an 8-byte reservation token. The constructor rejects any other length, parse passes the
 * body straight to that constructor, and encodeBody returns the stored array as-is.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.StringUtils;

class ReservationToken extends StunAttribute
{
    // Instance variables
    private byte[] token;

    // Methods
    public static ReservationToken parse(final byte[] array) throws Exception
    {
        return new ReservationToken(array);
    }

    // Full property accessors
    public byte[] getToken()
    {
        return this.token;
    }

    @Override
    byte[] encodeBody()
    {
        // Returns the stored array itself, so callers that change it also change this attribute.
        return this.getToken();
    }

    /**
     * Unlike the constructor, this setter does not check the length.
     */
    public void setToken(final byte[] token)
    {
        this.token = token;
    }

    // Methods
    public ReservationToken(final byte[] array) throws Exception
    {
        super();

        if (ByteArrays.length(array) != 8)
        {
            throw new Exception("token must be 8 bytes.");
        }

        // The caller's array is kept by reference, not copied.
        this.setToken(array);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("RESERVATION-TOKEN {0}", ByteArrays2.toHex(this.getToken()));
    }
}
