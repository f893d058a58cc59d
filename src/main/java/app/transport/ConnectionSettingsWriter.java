package app.transport;

import app.network.KeyValueSink;

/**
 * Adapts the untyped ValueWriter call to SessionJsonCodec; codec exceptions are discarded.
 */
final class ConnectionSettingsWriter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		// Any non-ValueHolder value throws ClassCastException here, before the catch
		// applies.
		write((ValueHolder) value_, name, id);
	}

	public void write(ValueHolder value_, String name, String id) {
		try {SessionJsonCodec.assignOfferAnswerField(value_, name, id);}
		catch(Exception err) {}
	}
}
