/*
 * Supplies MediaParamCodec.parseVideoMediaDescription with a new MediaEvent to fill. invoke
 * returns null instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty MediaEvent instances for JSON parsing.
*/
final class VideoMediaDescriptionFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public MediaEvent encode() {
		MediaEvent value = null;
		try {
			return MediaParamCodec.newVideoMediaDescription();
		}
		catch(Exception e) { }
		return value;
	}
}
