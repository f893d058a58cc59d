/*
 * Adapts SessionJsonCodec.fillDataMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterEventHolderSecond extends MapWriter
{
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-EventHolder object throws ClassCastException here, outside the try below.
        this.write((EventHolder)object, map);
    }

    public void write(final EventHolder dataHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillDataMap(dataHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
