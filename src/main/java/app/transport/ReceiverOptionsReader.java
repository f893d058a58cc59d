/*
 * invoke returns a new InfoList from SessionJsonCodec.newSessionHolder, or null when that call
 * throws, since the exception is discarded.
 */
package app.transport;

import app.network.ValueDelegate;

final class ReceiverOptionsReader extends ValueDelegate {
	@Override
	public Object invoke() {
		return encode();
	}

	public InfoList encode() {
		InfoList r = null;
		try {r = SessionJsonCodec.newSessionHolder();}
		catch(Exception err) {}
		return r;
	}
}
