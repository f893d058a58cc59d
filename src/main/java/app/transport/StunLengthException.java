package app.transport;

class StunLengthException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunLengthException(String message)
    {
        super(message);
    }

    public StunLengthException()
    {
        this(null);
    }
}
