/*
 * Abstract StunMessage subtype whose constructor just forwards message class and byte array.
 */
package app.transport;

abstract class AbstractRefreshMessage extends StunMessage
{
    // Methods
    public AbstractRefreshMessage(final MessageClass messageClass, final byte[] array) throws Exception
    {
        super(messageClass, array);
    }
}
