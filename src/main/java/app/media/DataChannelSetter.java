package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a ReliableChannel, ignoring errors.
*/
final class DataChannelSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((ReliableChannel)target, name, encodedValue); }
	/**
	 * Exceptions are swallowed, so accept never throws; a failing field stays unapplied.
	 */
	public void applyFields(ReliableChannel state, String name, String value) {
		try {
			MediaParamCodec.applyDataChannel(state, name, value);
		}
		catch(Exception e) { }
	}
}
