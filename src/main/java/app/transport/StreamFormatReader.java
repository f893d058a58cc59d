/*
 * invoke yields a fresh StreamFormat from SessionJsonCodec.newFormatEntry; if that call throws,
 * the exception is dropped and null comes back.
 */
package app.transport;

import app.network.ValueDelegate;

final class StreamFormatReader extends ValueDelegate {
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
