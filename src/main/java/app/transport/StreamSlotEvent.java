/*
 * Adds a MediaStream and an int slot to Flag; only app.transport code can set either.
 */
package app.transport;

public class StreamSlotEvent extends Flag {
	private MediaStream stream;

	public MediaStream getStream() {
		return stream;
	}
	void setStream(MediaStream value) {
		stream = value;
	}
	private int slot;

	public int getSlot() {
		return slot;
	}
	void setSlot(int value) {
		slot = value;
	}
}
