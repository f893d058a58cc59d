/*
 * Adapts SessionJsonCodec.fillCandidateSetMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterErrorMessage extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // An object that is not an ErrorMessage throws ClassCastException here, outside the try
        // below.
        this.write((ErrorMessage)object, map);
    }

    public void write(final ErrorMessage candidateSetHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillCandidateSetMap(candidateSetHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
