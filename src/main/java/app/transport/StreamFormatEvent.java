/*
 * Adds a MediaStream reference to Record, settable only inside app.transport.
 */
package app.transport;

public class StreamFormatEvent extends Record {
	private MediaStream stream;

	public MediaStream getStream() {
		return stream;
	}
	void setStream(MediaStream value) {
		stream = value;
	}
}
