package app.transport;

class StunTransactionException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunTransactionException(String message)
    {
        super(message);
    }

    public StunTransactionException()
    {
        this(null);
    }
}
