package app.media;

import app.network.ValueDelegate;

/**
* Creates empty ReliableChannel instances for JSON array parsing.
*/
final class DataChannelArrayFactory extends ValueDelegate {
	@Override
	public Object invoke() { return encode(); }
	/**
	 * Any exception during construction is swallowed and null is returned.
	 */
	public ReliableChannel encode() {
		ReliableChannel value = null;
		try {
			return MediaParamCodec.newDataChannel();
		}
		catch(Exception e) { }
		return value;
	}
}
