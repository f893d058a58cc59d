package app.transport;

/**
 * Extends InfoList; first, second and count are set only inside app.transport.
 */
public class StreamPairEvent extends InfoList {

	private MediaStream first;

	public MediaStream getFirst() {
		return first;
	}
	void setFirst(MediaStream value) {
		first = value;
	}
	private MediaStream second;

	public MediaStream getSecond() {
		return second;
	}
	void setSecond(MediaStream value) {
		second = value;
	}
	private int count;

	public int getCount() {
		return count;
	}
	void setCount(int value) {
		count = value;
	}
}
