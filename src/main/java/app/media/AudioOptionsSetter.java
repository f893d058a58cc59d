/*
 * Key-value sink that casts its target to AudioFormatSpec and hands it, with the key and value, to
 * MediaParamCodec.applyAudioOption, swallowing any exception.
 */
package app.media;

import app.network.KeyValueSink;

final class AudioOptionsSetter extends KeyValueSink
{
	@Override
	public void accept(Object objFormat, String key, String value) {
		accept(
			(AudioFormatSpec)objFormat, key, value);
	}

	public void accept(AudioFormatSpec format, String key, String value) {
		try {
			MediaParamCodec.applyAudioOption(format, key, value);
		} catch (Exception e) {
		}
	}
}
