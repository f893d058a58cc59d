/*
 * Supplies MediaParamCodec.parseAudioOptions with a new AudioFormatSpec to fill. invoke returns
 * null instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty AudioFormatSpec instances for JSON parsing.
*/
final class AudioOptionsFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public AudioFormatSpec encode() {
		AudioFormatSpec value = null;
		try {
			return MediaParamCodec.newAudioOptions();
		}
		catch(Exception e) { }
		return value;
	}
}
