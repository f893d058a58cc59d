package app.transport;

/**
 * Shared base for indication messages. It adds nothing of its own.
 */
abstract class StunIndicationBase extends Observer
{
    // Methods
    public StunIndicationBase(final MessageClass messageClass, final byte[] array) throws Exception
    {
        super(messageClass, array);
    }
}
