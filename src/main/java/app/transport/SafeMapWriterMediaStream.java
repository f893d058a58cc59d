/*
 * Adapts SessionJsonCodec.fillStreamEntryMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

class SafeMapWriterMediaStream extends MapWriter
{
    // Methods
    @Override
    public void write(final Object obj, final HashMap map)
    {
        // A non-MediaStream object throws ClassCastException here, outside the try below.
        this.write((MediaStream)obj, map);
    }

    public void write(final MediaStream streamTrack, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillStreamEntryMap(streamTrack, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
