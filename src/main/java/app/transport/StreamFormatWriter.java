/*
 * Writes one named field of a StreamFormat via SessionJsonCodec.assignFormatField; any exception
 * the codec throws is discarded, so callers never learn of a failed write.
 */
package app.transport;

import app.network.KeyValueSink;

final class StreamFormatWriter extends KeyValueSink {
	@Override
	public void accept(Object value_, String name, String id) {
		write((StreamFormat) value_, name, id);
	}

	public void write(StreamFormat value_, String name, String id) {
		try {SessionJsonCodec.assignFormatField(value_, name, id);}
		catch(Exception err) {}
	}
}
