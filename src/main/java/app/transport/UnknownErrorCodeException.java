/*
 * Error that carries an error code the program does not recognise.
 */
package app.transport;

class UnknownErrorCodeException extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;
    private int value;

    // Full property accessors
    public int getValue()
    {
        return this.value;
    }

    /**
     * Private, so the code is set only through the constructors.
     */
    private void setValue(final int value)
    {
        this.value = value;
    }

    // Methods
    public UnknownErrorCodeException(final String s, final int value)
    {
        super(s);
        this.setValue(value);
    }

    /**
     * Passes a null message.
     */
    public UnknownErrorCodeException(final int n)
    {
        this(null, n);
    }
}
