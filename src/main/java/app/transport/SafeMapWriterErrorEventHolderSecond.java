/*
 * Adapts SessionJsonCodec.fillErrorMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterErrorEventHolderSecond extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-ErrorEventHolder object throws ClassCastException here, outside the try below.
        this.write((ErrorEventHolder)object, map);
    }

    public void write(final ErrorEventHolder errorHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillErrorMap(errorHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
