package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeLinkDetailsMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((LinkDetails)object, map);
    }

    public void write(final LinkDetails linkDetails, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(linkDetails, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
