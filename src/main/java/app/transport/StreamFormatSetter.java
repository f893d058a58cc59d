/*
 * Assigns a named field on a StreamFormat through SessionJsonCodec.assignFormatField; codec
 * exceptions are swallowed, while a non-StreamFormat value fails the cast in accept.
 */
package app.transport;

import app.network.KeyValueSink;

final class StreamFormatSetter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((StreamFormat) value_, name, id);
	}

	public void write(StreamFormat value_, String name, String id) {
		try {SessionJsonCodec.assignFormatField(value_, name, id);}
		catch(Exception err) {}
	}
}
