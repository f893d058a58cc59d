/*
 * Adapts SessionJsonCodec.fillTerminalMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterSessionGroup extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-SessionGroup object throws ClassCastException here, outside the try below.
        this.write((SessionGroup)object, map);
    }

    public void write(final SessionGroup sessionEntry, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillTerminalMap(sessionEntry, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
