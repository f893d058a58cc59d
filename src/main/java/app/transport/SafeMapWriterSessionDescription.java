/*
 * Adapts SessionJsonCodec.fillReasonMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterSessionDescription extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // An object that is not a SessionDescription throws ClassCastException here, outside the
        // try below.
        this.write((SessionDescription)object, map);
    }

    public void write(final SessionDescription sessionDetails, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillReasonMap(sessionDetails, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
