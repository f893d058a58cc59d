/*
 * Carries a byte array with a timestamp and a flag; the constructor sets only the data, so the
 * timestamp starts at 0 and the flag at false until their setters run.
 */
package app.transport;

public class RawPacket {
	private byte[] data;
	private long timestamp;
	private boolean flag;

	public byte[] getData() {
		return data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean getFlag() {
		return flag;
	}

	public RawPacket(byte[] data) {
		super();
		this.setData(data);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
