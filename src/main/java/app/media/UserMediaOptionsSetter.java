/*
 * Passes each parsed UserMediaOptions field to MediaParamCodec.applyUserMediaOption. There, JSON
 * clockRate sets the sample rate and numeric fields change only when their value parses;
 * exceptions are swallowed here.
 */
package app.media;

import app.network.KeyValueSink;

/**
* Applies parsed JSON fields to a UserMediaOptions, ignoring errors.
*/
final class UserMediaOptionsSetter extends KeyValueSink {
	@Override
	public void accept(Object target, String name, String encodedValue) { applyFields((UserMediaOptions)target, name, encodedValue); }
	public void applyFields(UserMediaOptions options, String name, String value) {
		try {
			MediaParamCodec.applyUserMediaOption(options, name, value);
		}
		catch(Exception e) { }
	}
}
