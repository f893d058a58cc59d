/*
 * Adapts SessionJsonCodec.fillAnswerMap to MapWriter, passing the object and map through and
 * dropping any exception the codec throws.
 */
package app.transport;

import app.network.MapWriter;
import java.util.HashMap;

final class SafeMapWriterDataEventHolder extends MapWriter
{
    // Methods
    @Override
    public void write(final Object object, final HashMap map)
    {
        // A non-DataEventHolder object throws ClassCastException here, outside the try below.
        this.write((DataEventHolder)object, map);
    }

    public void write(final DataEventHolder sessionRecord, final HashMap map)
    {
        try
        {
            SessionJsonCodec.fillAnswerMap(sessionRecord, map);
        }
        catch (final Exception ex)
        {
        }
    }
}
