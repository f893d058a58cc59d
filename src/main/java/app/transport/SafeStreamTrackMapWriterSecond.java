package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

/**
 * The cast in accept can throw ClassCastException, but codec exceptions are caught and dropped.
 */
final class SafeStreamTrackMapWriterSecond extends MapWriter
{
    // Methods
    @Override
    public void write(final Object obj, final HashMap map)
    {
        this.write((StreamTrack)obj, map);
    }

    public void write(final StreamTrack streamTrack, final HashMap map)
    {
        try
        {
            SessionJsonCodec.write(streamTrack, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
