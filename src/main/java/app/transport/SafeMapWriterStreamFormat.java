/*
 * Adapts SessionJsonCodec.fillFormatEntryMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

class SafeMapWriterStreamFormat extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-StreamFormat object throws ClassCastException here, outside the try below.
        this.write((StreamFormat)object, map);
    }

    public void write(final StreamFormat streamFormat, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillFormatEntryMap(streamFormat, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
