/*
 * invoke returns a new StreamFormat from SessionJsonCodec.newFormatEntry, or null when that call
 * throws, since the exception is discarded.
 */
package app.transport;

import app.network.ValueDelegate;

final class StreamFormatLoader extends ValueDelegate {
	@Override
	public Object invoke() {
		return encode();
	}

	public StreamFormat encode() {
		StreamFormat r = null;
		try {r = SessionJsonCodec.newFormatEntry();}
		catch(Exception err) {}
		return r;
	}
}
