package app.transport;

import app.network.KeyValueSink;

final class MediaStreamSetter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((MediaStream) value_, name, id);
	}

	/**
	 * Codec failures are rethrown as unchecked exceptions so the caller can tell the write failed.
	 */
	public void write(MediaStream value_, String name, String id) {
		try {SessionJsonCodec.assignStreamField(value_, name, id);}
		catch(RuntimeException err) {throw err;}
		catch(Exception err) {throw new RuntimeException(err);}
	}
}
