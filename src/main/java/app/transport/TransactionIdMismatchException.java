/*
 * A STUN error with only a message, null by default; getErrorCode answers it with 500.
 */
package app.transport;

class TransactionIdMismatchException extends StunErrorBase
{
    private static final long serialVersionUID = 1;

    public TransactionIdMismatchException(String message)
    {
        super(message);
    }

    public TransactionIdMismatchException()
    {
        this(null);
    }
}
