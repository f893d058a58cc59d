/*
 * Adapts SessionJsonCodec.fillSessionMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterInfoList extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-InfoList object throws ClassCastException here, outside the try below.
        this.write((InfoList)object, map);
    }

    public void write(final InfoList linkDetails, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillSessionMap(linkDetails, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
