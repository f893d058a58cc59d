/*
 * Timeout STUN error with an optional message; the no-argument form passes null.
 */
package app.transport;

class StunTimeoutException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunTimeoutException(String message)
    {
        super(message);
    }

    public StunTimeoutException()
    {
        this(null);
    }
}
