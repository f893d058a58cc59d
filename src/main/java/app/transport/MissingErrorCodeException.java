/*
 * A StunErrorBase exception; the no-argument constructor passes a null message.
 */
package app.transport;

class MissingErrorCodeException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public MissingErrorCodeException(String message)
    {
        super(message);
    }

    public MissingErrorCodeException()
    {
        this(null);
    }
}
