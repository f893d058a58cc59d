package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw, but codec exceptions are caught and dropped.
 */
final class SafeDataHolderMapWriter extends MapWriter
{
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((DataHolder)object, map);
    }

    public void write(final DataHolder dataHolder, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(dataHolder, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
