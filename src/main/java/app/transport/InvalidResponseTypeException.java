/*
 * A STUN error raised for an invalid response type; the no-argument form passes a null message.
 */
package app.transport;

class InvalidResponseTypeException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public InvalidResponseTypeException(String message)
    {
        super(message);
    }

    public InvalidResponseTypeException()
    {
        this(null);
    }
}
