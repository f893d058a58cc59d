/*
 * Adapts SessionJsonCodec.fillCandidateWrapperMap to MapWriter, passing the object and map through
 * and dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterChannel extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-Channel object throws ClassCastException here, outside the try below.
        this.write((Channel)object, map);
    }

    public void write(final Channel linkCandidateEvent, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillCandidateWrapperMap(linkCandidateEvent, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
