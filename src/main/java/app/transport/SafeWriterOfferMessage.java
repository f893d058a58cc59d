/*
 * Adapts SessionJsonCodec.assignDescriptionField to KeyValueSink: accept casts the object to
 * OfferMessage and hands it on with s and s2.
 */
package app.transport;

import app.network.KeyValueSink;

final class SafeWriterOfferMessage extends KeyValueSink
{
    // Methods
    @Override
    public void accept(final Object object, final String s, final String s2)
    {
        // The cast sits outside the try, so a wrong object type still throws.
        this.write((OfferMessage)object, s, s2);
    }

    public void write(final OfferMessage sessionOptions, final String s, final String s2)
    {
        try
        {
            SessionJsonCodec.assignDescriptionField(sessionOptions, s, s2);
        }
        catch (final Exception ex)
        {
        }
    }
}
