/*
 * invoke returns a new MediaStream from SessionJsonCodec.newStreamEntry, or null when that call
 * throws, because the exception is discarded.
 */
package app.transport;

import app.network.ValueDelegate;

final class MediaStreamLoader extends ValueDelegate {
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
