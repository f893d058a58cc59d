/*
 * Adapts SessionJsonCodec.fillInitiatorMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterFlag extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-Flag object throws ClassCastException here, outside the try below.
        this.write((Flag)object, map);
    }

    public void write(final Flag slotEvent, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillInitiatorMap(slotEvent, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
