package app.transport;

class TitleAttribute extends ErrorCodeFactory
{
    // Instance variables
    private static final long serialVersionUID = 1L;

    // Methods
    public TitleAttribute(final String s)
    {
        super(s);
    }

    public TitleAttribute()
    {
        this(null);
    }
}
