/*
 * Supplies MediaParamCodec.parseErrorMediaDescription with a new MediaErrorEvent to fill. invoke
 * returns null instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty MediaErrorEvent instances for JSON parsing.
*/
final class ErrorMediaDescriptionFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public MediaErrorEvent encode() {
		MediaErrorEvent value = null;
		try {
			return MediaParamCodec.newErrorMediaDescription();
		}
		catch(Exception e) { }
		return value;
	}
}
