/*
 * Supplies MediaParamCodec.parseAudioMediaDescription with a new MediaStartRequest to fill. invoke
 * returns null instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty MediaStartRequest instances for JSON parsing.
*/
final class AudioMediaDescriptionFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public MediaStartRequest encode() {
		MediaStartRequest value = null;
		try {
			return MediaParamCodec.newAudioMediaDescription();
		}
		catch(Exception e) { }
		return value;
	}
}
