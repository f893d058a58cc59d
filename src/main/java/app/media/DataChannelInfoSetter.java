/*
 * Passes each parsed DataChannelMessage field to MediaParamCodec. channelInfo is parsed as a
 * nested object by parseRtpSource, data is unquoted into the message, and exceptions are
 * swallowed.
 */
package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a DataChannelMessage, ignoring errors.
*/
final class DataChannelInfoSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((DataChannelMessage)target, name, encodedValue); }
	public void applyFields(DataChannelMessage state, String name, String value) {
		try {
			MediaParamCodec.applyDataChannelInfo(state, name, value);
		}
		catch(Exception e) { }
	}
}
