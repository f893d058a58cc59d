package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeLinkParametersMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((LinkParameters)object, map);
    }

    public void write(final LinkParameters linkParameters, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(linkParameters, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
