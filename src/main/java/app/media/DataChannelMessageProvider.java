/*
 * Value delegate that builds a new DataChannelMessage through MediaParamCodec and returns null
 * instead of throwing when creation fails.
 */
package app.media;

import app.network.ValueDelegate;

final class DataChannelMessageProvider extends ValueDelegate
{
	@Override
	public Object invoke() {
		Object obj = this.createDataMessage();
		return obj;
	}

	public DataChannelMessage createDataMessage() {
		DataChannelMessage message = null;

		try {
			message = MediaParamCodec.newDataChannelInfo();
		} catch (Exception e) {
		}

		return message;
	}
}
