/*
 * Error that carries the ICE-CONTROLLED and ICE-CONTROLLING attributes involved in a role
 * conflict, as the first and second values. Both constructors end in the three-argument one, and
 * the setters are private, so the pair is fixed once the error is built.
 */
package app.transport;

class RoleConflictException extends StunErrorBase
{
    // Instance variables
    private static final long serialVersionUID = 1L;
    private IceControlledAttribute first;
    private IceControllingAttribute second;

    // Full property accessors
    public IceControlledAttribute getFirst()
    {
        return this.first;
    }

    public IceControllingAttribute getSecond()
    {
        return this.second;
    }

    private void setFirst(final IceControlledAttribute first)
    {
        this.first = first;
    }

    private void setSecond(final IceControllingAttribute second)
    {
        this.second = second;
    }

    // Methods
    public RoleConflictException(final String s, final IceControlledAttribute first, final IceControllingAttribute second)
    {
        // The message goes to StunErrorBase, and the two attributes are stored as given, even when
        // they are null.
        super(s);
        this.setFirst(first);
        this.setSecond(second);
    }

    /**
     * Passes null as the string argument to StunErrorBase.
     */
    public RoleConflictException(final IceControlledAttribute iceControlledAttribute, final IceControllingAttribute iceControllingAttribute)
    {
        this(null, iceControlledAttribute, iceControllingAttribute);
    }
}
