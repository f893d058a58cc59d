/*
 * Map writer that casts its target to MediaEvent and passes it with the map to
 * MediaParamCodec.fillVideoMediaDescription, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class MediaEventWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (MediaEvent)propsObj, props );
	}

	public void write(MediaEvent request, HashMap props) {
		try {
			MediaParamCodec.fillVideoMediaDescription(request, props);
		} catch (Exception e) {
		}
	}
}
