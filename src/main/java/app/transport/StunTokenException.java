package app.transport;

class StunTokenException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunTokenException(String message)
    {
        super(message);
    }

    public StunTokenException()
    {
        this(null);
    }
}
