package app.transport;

class BadRequestException extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;

    // Methods
    public BadRequestException(final String s)
    {
        super(s);
    }

    /**
     * Passes null as the string argument to StunErrorBase.
     */
    public BadRequestException()
    {
        this(null);
    }
}
