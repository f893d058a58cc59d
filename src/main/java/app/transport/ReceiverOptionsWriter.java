/*
 * Assigns a named field on an InfoList through SessionJsonCodec.assignSessionField; codec
 * exceptions are silently dropped, but a non-InfoList value fails the cast in accept.
 */
package app.transport;

import app.network.KeyValueSink;

final class ReceiverOptionsWriter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((InfoList) value_, name, id);
	}

	public void write(InfoList value_, String name, String id) {
		try {SessionJsonCodec.assignSessionField(value_, name, id);}
		catch(Exception err) {}
	}
}
