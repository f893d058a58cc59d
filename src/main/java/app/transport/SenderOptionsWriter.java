/*
 * Assigns a named field on an OfferAnswer through SessionJsonCodec.assignSessionDescriptionField;
 * any exception from the codec is swallowed, so a failed write reports nothing.
 */
package app.transport;

import app.network.KeyValueSink;

final class SenderOptionsWriter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((OfferAnswer) value_, name, id);
	}

	public void write(OfferAnswer value_, String name, String id) {
		try {SessionJsonCodec.assignSessionDescriptionField(value_, name, id);}
		catch(Exception err) {}
	}
}
