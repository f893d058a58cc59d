/*
 * Adapts SessionJsonCodec.fillStateMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterOutcome extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-Outcome object throws ClassCastException here, outside the try below.
        this.write((Outcome)object, map);
    }

    public void write(final Outcome linkDownEvent, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillStateMap(linkDownEvent, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
