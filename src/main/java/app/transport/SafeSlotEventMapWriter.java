package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeSlotEventMapWriter extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        this.write((SlotEvent)object, map);
    }

    public void write(final SlotEvent slotEvent, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(slotEvent, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
