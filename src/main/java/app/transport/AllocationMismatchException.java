/*
 * StunErrorBase error with an optional message; the no-argument constructor passes null as the
 * message.
 */
package app.transport;

class AllocationMismatchException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public AllocationMismatchException(String message)
    {
        super(message);
    }

    public AllocationMismatchException()
    {
        this(null);
    }
}
