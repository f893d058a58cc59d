package app.transport;

class NamedAttribute extends ErrorCodeFactory
{
    // Instance variables
    private static final long serialVersionUID = 1L;

    // Methods
    public NamedAttribute(final String s)
    {
        super(s);
    }

    /**
     * Passes null as the string argument to ErrorCodeFactory.
     */
    public NamedAttribute()
    {
        this(null);
    }
}
