/*
 * STUN error type for a connection timeout or failure; the no-argument constructor leaves the
 * message null.
 */
package app.transport;

class ConnectionTimeoutOrFailureException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public ConnectionTimeoutOrFailureException(String message)
    {
        super(message);
    }

    public ConnectionTimeoutOrFailureException()
    {
        this(null);
    }
}
