package app.transport;

class StunFingerprintException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public StunFingerprintException(String message)
    {
        super(message);
    }

    public StunFingerprintException()
    {
        this(null);
    }
}
