/*
 * Adapts SessionJsonCodec.fillReasonAndErrorMap to MapWriter, passing the object and map through
 * and dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterParseResult extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-ParseResult object throws ClassCastException here, outside the try below.
        this.write((ParseResult)object, map);
    }

    public void write(final ParseResult linkParameters, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillReasonAndErrorMap(linkParameters, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
