/*
 * Adds a MediaStream reference to SctpReceiveEvent; only app.transport code can set it.
 */
package app.transport;

public class StreamHeaderEvent extends SctpReceiveEvent {
	private MediaStream stream;

	public MediaStream getStream() {
		return stream;
	}
	void setStream(MediaStream value) {
		stream = value;
	}
}
