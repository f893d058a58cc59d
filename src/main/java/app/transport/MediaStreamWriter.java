/*
 * Assigns one named field on a MediaStream through SessionJsonCodec.assignStreamField; every
 * exception, unchecked ones included, is rethrown wrapped in a new RuntimeException.
 */
package app.transport;

import app.network.KeyValueSink;

final class MediaStreamWriter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((MediaStream) value_, name, id);
	}

	public void write(MediaStream value_, String name, String id) {
		try {SessionJsonCodec.assignStreamField(value_, name, id);}
		catch(Exception err) {throw new RuntimeException(err);}
	}
}
