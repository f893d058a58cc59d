package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a RenderConfig, ignoring errors.
*/
final class ClockOptionsSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((RenderConfig)target, name, encodedValue); }
	/**
	 * Exceptions are swallowed, so accept never throws; a failing field stays unapplied.
	 */
	public void applyFields(RenderConfig options, String name, String value) {
		try {
			MediaParamCodec.applyClockOptions(options, name, value);
		}
		catch(Exception e) { }
	}
}
