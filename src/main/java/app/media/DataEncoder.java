/*
 * Map writer that casts its target to DataMessage and passes it with the map to
 * MediaParamCodec.fillDataMessage, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class DataEncoder extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (DataMessage)propsObj, props );
	}

	public void write(DataMessage message, HashMap props) {
		try {
			MediaParamCodec.fillDataMessage(message, props);
		} catch (Exception e) {
		}
	}
}
