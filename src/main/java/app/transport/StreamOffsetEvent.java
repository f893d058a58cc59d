/*
 * Adds a MediaStream and an int index to Outcome; both setters are package-private, so only
 * app.transport fills them.
 */
package app.transport;

public class StreamOffsetEvent extends Outcome {
	private MediaStream stream;

	public MediaStream getStream() {
		return stream;
	}
	void setStream(MediaStream value) {
		stream = value;
	}
	private int index;

	public int getIndex() {
		return index;
	}
	void setIndex(int value) {
		index = value;
	}
}
