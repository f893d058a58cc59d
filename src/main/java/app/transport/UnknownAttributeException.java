/*
 * Error that carries the UNKNOWN-ATTRIBUTES list to report back.
 */
package app.transport;

class UnknownAttributeException extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;
    private UnknownAttributes attributes;

    // Full property accessors
    public UnknownAttributes getAttributes()
    {
        return this.attributes;
    }

    /**
     * Private, so the list is set only through the constructors.
     */
    private void setAttributes(final UnknownAttributes attributes)
    {
        this.attributes = attributes;
    }

    // Methods
    public UnknownAttributeException(final String s, final UnknownAttributes attributes)
    {
        super(s);
        this.setAttributes(attributes);
    }

    /**
     * Passes a null message, keeping the attributes.
     */
    public UnknownAttributeException(final UnknownAttributes unknownAttributes)
    {
        this(null, unknownAttributes);
    }
}
