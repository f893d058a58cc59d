package app.media;

import app.network.ValueDelegate;

/**
* Creates empty CaptureSettings2 instances for JSON parsing.
*/
final class UserMediaOptionsFactory extends ValueDelegate {
	@Override
	public Object encodeContent() { return encode(); }
	/**
	 * Any exception during construction is swallowed and null is returned.
	 */
	public CaptureSettings2 encode() {
		CaptureSettings2 value = null;
		try {
			return MediaParamCodec.newUserMediaOptions();
		}
		catch(Exception e) { }
		return value;
	}
}
