package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a DataMessage, ignoring errors.
*/
final class DataMessageSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((DataMessage)target, name, encodedValue); }
	/**
	 * Exceptions are swallowed, so accept never throws; a field that fails is left unapplied.
	 */
	public void applyFields(DataMessage dataMessage, String name, String value) {
		try {
			MediaParamCodec.applyDataMessage(dataMessage, name, value);
		}
		catch(Exception e) { }
	}
}
