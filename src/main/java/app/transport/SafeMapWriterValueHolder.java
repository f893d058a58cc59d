/*
 * Adapts SessionJsonCodec.fillOfferAnswerMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterValueHolder extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-ValueHolder object throws ClassCastException here, outside the try below.
        this.write((ValueHolder)object, map);
    }

    public void write(final ValueHolder connectionSettings, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillOfferAnswerMap(connectionSettings, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
