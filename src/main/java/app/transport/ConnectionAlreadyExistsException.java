/*
 * STUN error type for an existing connection; the no-argument constructor passes a null message.
 */
package app.transport;

class ConnectionAlreadyExistsException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public ConnectionAlreadyExistsException(String message)
    {
        super(message);
    }

    public ConnectionAlreadyExistsException()
    {
        this(null);
    }
}
