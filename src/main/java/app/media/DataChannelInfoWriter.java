/*
 * Map writer that casts its target to DataChannelInfo and passes it with the map to
 * MediaParamCodec.fillRtpSource, swallowing any exception.
 */
package app.media;

import app.network.MapWriter;

import java.util.HashMap;

final class DataChannelInfoWriter extends MapWriter
{
	@Override
	public void write(Object propsObj, HashMap props) {
		write( (DataChannelInfo)propsObj, props );
	}

	public void write(DataChannelInfo rtpSource, HashMap props) {
		try {
			MediaParamCodec.fillRtpSource(rtpSource, props);
		} catch (Exception e) {
		}
	}
}
