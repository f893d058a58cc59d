/*
 * invoke returns a new OfferAnswer from SessionJsonCodec.newSessionDescription, or null when that
 * call throws, since the exception is discarded.
 */
package app.transport;

import app.network.ValueDelegate;

final class SenderOptionsReader extends ValueDelegate {
	@Override
	public Object invoke() {
		return encode();
	}

	public OfferAnswer encode() {
		OfferAnswer r = null;
		try {r = SessionJsonCodec.newSessionDescription();}
		catch(Exception err) {}
		return r;
	}
}
