/*
 * invoke yields a fresh MediaStream from SessionJsonCodec.newStreamEntry; if that call throws, the
 * exception is dropped and null comes back.
 */
package app.transport;

import app.network.ValueDelegate;

final class MediaStreamReader extends ValueDelegate {
	@Override
	public Object invoke() {
		return encode();
	}

	public MediaStream encode() {
		MediaStream r = null;
		try {r = SessionJsonCodec.newStreamEntry();}
		catch(Exception err) {}
		return r;
	}
}
