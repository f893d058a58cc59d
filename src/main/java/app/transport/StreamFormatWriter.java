package app.transport;

import app.network.ValueWriter;

final class StreamFormatWriter extends ValueWriter {
	@Override
	public void invoke(Object value_, String name, String id) {
		// A wrong value type throws ClassCastException here, outside the catch.
		write((StreamFormat) value_, name, id);
	}

	public void write(StreamFormat value_, String name, String id) {
		try {SessionJsonCodec.write(value_, name, id);}
		catch(Exception err) {}
	}
}
