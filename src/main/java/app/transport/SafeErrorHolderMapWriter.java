package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeErrorHolderMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((ErrorHolder)object, map);
    }

    public void write(final ErrorHolder errorHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(errorHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
