/*
 * Adds a MediaStream reference to Batch; only app.transport code can set it.
 */
package app.transport;

public class StreamExtensionsEvent extends Batch {
	private MediaStream stream;

	public MediaStream getStream() {
		return stream;
	}
	void setStream(MediaStream value) {
		stream = value;
	}
}
