/*
 * Supplies MediaParamCodec.parseDataMessage with a new DataMessage to fill. invoke returns null
 * instead of throwing if creation fails.
 */
package app.media;

import app.network.ValueDelegate;

/**
* Creates empty DataMessage instances for JSON parsing.
*/
final class DataMessageFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	public DataMessage encode() {
		DataMessage value = null;
		try {
			return MediaParamCodec.newDataMessage();
		}
		catch(Exception e) { }
		return value;
	}
}
