package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * A wrong-typed argument throws ClassCastException in accept. Codec exceptions are caught and
 * dropped in write.
 */
final class SafeCandidateListHolderMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((CandidateListHolder)object, map);
    }

    public void write(final CandidateListHolder candidateListHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(candidateListHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
