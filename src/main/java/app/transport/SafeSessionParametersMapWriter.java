package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * A wrong-typed argument throws ClassCastException in accept. Codec exceptions are caught and
 * dropped in write.
 */
final class SafeSessionParametersMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((SessionParameters)object, map);
    }

    public void write(final SessionParameters sessionParameters, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(sessionParameters, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
