package app.transport;

class StunIoException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunIoException(String message)
    {
        super(message);
    }

    public StunIoException()
    {
        this(null);
    }
}
