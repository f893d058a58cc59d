package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a ReliableChannel from an array, ignoring errors.
*/
final class DataChannelArraySetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((ReliableChannel)target, name, encodedValue); }
	/**
	 * Exceptions are swallowed, so accept never throws; a field that fails is left unapplied.
	 */
	public void applyFields(ReliableChannel state, String name, String value) {
		try {
			MediaParamCodec.applyDataChannel(state, name, value);
		}
		catch(Exception e) { }
	}
}
