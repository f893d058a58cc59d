package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * A wrong-typed argument throws ClassCastException in accept. Codec exceptions are caught and
 * dropped in write.
 */
final class SafeCandidateSetHolderMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((CandidateSetHolder)object, map);
    }

    public void write(final CandidateSetHolder candidateSetHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(candidateSetHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
