/*
 * Map writer that casts its target to DataChannelMessage and passes it with the map to
 * MediaParamCodec.fillDataChannelInfo, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class DataChannelMessageWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (DataChannelMessage)propsObj, props );
	}

	public void write(DataChannelMessage rtpSource, HashMap props) {
		try {
			MediaParamCodec.fillDataChannelInfo(rtpSource, props);
		} catch (Exception e) {
		}
	}
}
