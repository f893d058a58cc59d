/*
 * Adapts SessionJsonCodec.fillCandidateEntryMap to MapWriter, passing the object and map through
 * and dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

class SafeMapWriterIceCandidate extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-IceCandidate object throws ClassCastException here, outside the try below.
        this.write((IceCandidate)object, map);
    }

    public void write(final IceCandidate sessionOrigin, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillCandidateEntryMap(sessionOrigin, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
