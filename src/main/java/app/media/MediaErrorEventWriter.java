/*
 * Map writer that casts its target to MediaErrorEvent and passes it with the map to
 * MediaParamCodec.fillErrorMediaDescription, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class MediaErrorEventWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (MediaErrorEvent)propsObj, props );
	}

	public void write(MediaErrorEvent request, HashMap props) {
		try {
			MediaParamCodec.fillErrorMediaDescription(request, props);
		} catch (Exception e) {
		}
	}
}
