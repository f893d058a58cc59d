/*
 * Value delegate that builds a DataChannelInfo through MediaParamCodec.newRtpSource, returning
 * null when creation throws.
 */
package app.media;

import app.network.ValueDelegate;

final class RtpSourceArrayFactory extends ValueDelegate
{
	@Override
	public Object invoke() {
		Object obj = this.createRtpSource();
		return obj;
	}

	public DataChannelInfo createRtpSource() {
		DataChannelInfo info = null;

		try {
			info = MediaParamCodec.newRtpSource();
		} catch (Exception e) {
		}

		return info;
	}
}
