package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a CaptureSettings2, ignoring errors.
*/
final class UserMediaOptionsSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((CaptureSettings2)target, name, encodedValue); }
	/**
	 * Exceptions are swallowed, so accept never throws; a field that fails is left unapplied.
	 */
	public void applyFields(CaptureSettings2 options, String name, String value) {
		try {
			MediaParamCodec.applyUserMediaOption(options, name, value);
		}
		catch(Exception e) { }
	}
}
