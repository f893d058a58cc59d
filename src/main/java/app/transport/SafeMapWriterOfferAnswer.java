/*
 * Adapts SessionJsonCodec.fillSessionDescriptionMap to MapWriter, passing the object and map
 * through and dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterOfferAnswer extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // An object that is not an OfferAnswer throws ClassCastException here, outside the try
        // below.
        this.write((OfferAnswer)object, map);
    }

    public void write(final OfferAnswer sessionParameters, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillSessionDescriptionMap(sessionParameters, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
