/*
 * Abstract base holding a stream's clock rate, name, active flag and payload type as plain mutable
 * fields; until set they stay at zero, null and false.
 */
package app.media;

abstract class StreamDescriptor
{
	private int clockRate;
	private String name;
	private boolean active;
	private int payloadType;

	public int getClockRate() {
		return clockRate;
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return active;
	}

	public int getPayloadType() {
		return payloadType;
	}

	protected StreamDescriptor() {
		super();
	}

	public void setClockRate(int clockRate) {
		this.clockRate = clockRate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}
}
