/*
 * Channel-related STUN error with an optional message; the no-argument form passes null.
 */
package app.transport;

class StunChannelException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunChannelException(String message)
    {
        super(message);
    }

    public StunChannelException()
    {
        this(null);
    }
}
