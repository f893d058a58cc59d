/*
 * Abstract StunMessage subtype; its constructor hands class and byte array to StunMessage
 * unchanged.
 */
package app.transport;

abstract class AbstractSendMessage extends StunMessage
{
    // Methods
    public AbstractSendMessage(final MessageClass messageClass, final byte[] array) throws Exception
    {
        super(messageClass, array);
    }
}
