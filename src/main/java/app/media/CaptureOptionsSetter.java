/*
 * Passes each parsed CaptureSettings field to MediaParamCodec.applyCaptureOptions. There, numeric
 * and boolean fields change only when their value parses, and any exception is swallowed here.
 */
package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a CaptureSettings, ignoring errors.
*/
final class CaptureOptionsSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((CaptureSettings)target, name, encodedValue); }
	public void applyFields(CaptureSettings options, String name, String value) {
		try {
			MediaParamCodec.applyCaptureOptions(options, name, value);
		}
		catch(Exception e) { }
	}
}
