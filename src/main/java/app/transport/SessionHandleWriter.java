package app.transport;

import app.network.KeyValueSink;

final class SessionHandleWriter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((SessionDescriptionMessage) value_, name, id);
	}

	/**
	 * Writes through SessionJsonCodec; any exception it throws is rethrown as an unchecked exception.
	 */
	public void write(SessionDescriptionMessage value_, String name, String id) {
		try {SessionJsonCodec.assignCandidateField(value_, name, id);}
		catch(Exception err) {throw new RuntimeException("Failed to assign field " + name, err);}
	}
}
