/*
 * Error type that only carries a message, which may be null.
 */
package app.transport;

class TitleAttribute extends StunErrorBase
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
