/*
 * Supplies MediaParamCodec.parseCaptureOptions with a new CaptureSettings to fill. invoke returns
 * null instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty CaptureSettings instances for JSON parsing.
*/
final class CaptureOptionsFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public CaptureSettings encode() {
		CaptureSettings value = null;
		try {
			return MediaParamCodec.newCaptureOptions();
		}
		catch(Exception e) { }
		return value;
	}
}
