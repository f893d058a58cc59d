/*
 * Supplies MediaParamCodec.parseClockOptions with a new RenderConfig to fill. invoke returns null
 * instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty RenderConfig instances for JSON parsing.
*/
final class ClockOptionsFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public RenderConfig encode() {
		RenderConfig value = null;
		try {
			return MediaParamCodec.newClockOptions();
		}
		catch(Exception e) { }
		return value;
	}
}
