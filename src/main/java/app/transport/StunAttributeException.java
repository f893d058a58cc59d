package app.transport;

class StunAttributeException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunAttributeException(String message)
    {
        super(message);
    }

    public StunAttributeException()
    {
        this(null);
    }
}
