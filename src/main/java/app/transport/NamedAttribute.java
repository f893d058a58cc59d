package app.transport;

class NamedAttribute extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;

    // Methods
    public NamedAttribute(final String s)
    {
        super(s);
    }

    /**
     * Passes null as the string argument to StunErrorBase.
     */
    public NamedAttribute()
    {
        this(null);
    }
}
