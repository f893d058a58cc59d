/*
 * Map writer that casts its target to ReliableChannel and passes it with the map to
 * MediaParamCodec.fillDataChannel, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class ReliableChannelEncoder extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (ReliableChannel)propsObj, props );
	}

	public void write(ReliableChannel dataChannel, HashMap props) {
		try {
			MediaParamCodec.fillDataChannel(dataChannel, props);
		} catch (Exception e) {
		}
	}
}
