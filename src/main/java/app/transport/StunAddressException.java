/*
 * Address-related STUN error with an optional message; the no-argument form passes null.
 */
package app.transport;

class StunAddressException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunAddressException(String message)
    {
        super(message);
    }

    public StunAddressException()
    {
        this(null);
    }
}
