/*
 * Security-related STUN error with an optional message; the no-argument form passes null.
 */
package app.transport;

class StunSecurityException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunSecurityException(String message)
    {
        super(message);
    }

    public StunSecurityException()
    {
        this(null);
    }
}
