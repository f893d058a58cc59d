package app.transport;

class LabelAttribute extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;

    // Methods
    public LabelAttribute(final String s)
    {
        super(s);
    }

    /**
     * Passes null as the string argument to StunErrorBase.
     */
    public LabelAttribute()
    {
        this(null);
    }
}
