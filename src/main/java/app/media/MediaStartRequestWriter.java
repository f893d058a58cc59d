/*
 * Map writer that casts its target to MediaStartRequest and passes it with the map to
 * MediaParamCodec.fillAudioMediaDescription, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class MediaStartRequestWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (MediaStartRequest)propsObj, props );
	}

	public void write(MediaStartRequest relayAddress, HashMap props) {
		try {
			MediaParamCodec.fillAudioMediaDescription(relayAddress, props);
		} catch (Exception e) {
		}
	}
}
