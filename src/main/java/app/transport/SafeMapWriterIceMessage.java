/*
 * Adapts SessionJsonCodec.fillCandidateListMap to MapWriter, passing the object and map through
 * and dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterIceMessage extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-IceMessage object throws ClassCastException here, outside the try below.
        this.write((IceMessage)object, map);
    }

    public void write(final IceMessage candidateListHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillCandidateListMap(candidateListHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
