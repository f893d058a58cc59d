/*
 * Key-value sink that casts its target to DataChannelInfo and applies one key and value through
 * MediaParamCodec.applyRtpSource, swallowing any exception.
 */
package app.media;

import app.network.KeyValueSink;

final class RtpSourceSetter extends KeyValueSink
{
	@Override
	public void accept(Object objFormat, String key, String value) {
		accept(
			(DataChannelInfo)objFormat, key, value);
	}

	public void accept(DataChannelInfo rtpSource, String key, String value) {
		try {
			MediaParamCodec.applyRtpSource(rtpSource, key, value);
		} catch (Exception e) {
		}
	}
}
