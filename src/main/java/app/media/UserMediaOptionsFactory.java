/*
 * Supplies MediaParamCodec.parseUserMediaOptions with a new UserMediaOptions to fill. invoke
 * returns null instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty UserMediaOptions instances for JSON parsing.
*/
final class UserMediaOptionsFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public UserMediaOptions encode() {
		UserMediaOptions value = null;
		try {
			return MediaParamCodec.newUserMediaOptions();
		}
		catch(Exception e) { }
		return value;
	}
}
