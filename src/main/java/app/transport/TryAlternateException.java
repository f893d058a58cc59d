/*
 * Error that carries the ALTERNATE-SERVER attribute a client should try next.
 */
package app.transport;

class TryAlternateException extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;
    private AlternateServerAttribute value;

    // Full property accessors
    public AlternateServerAttribute getValue()
    {
        return this.value;
    }

    /**
     * Private, so the attribute is set only through the constructors.
     */
    private void setValue(final AlternateServerAttribute value)
    {
        this.value = value;
    }

    // Methods
    public TryAlternateException(final String s, final AlternateServerAttribute value)
    {
        super(s);
        this.setValue(value);
    }

    /**
     * Passes a null message.
     */
    public TryAlternateException(final AlternateServerAttribute alternateServerAttribute)
    {
        this(null, alternateServerAttribute);
    }
}
