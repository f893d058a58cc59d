/*
 * Tracks one stream's id, ordered flag and sequence number; a new stream starts ordered with SSN
 * 0.
 */
package app.transport;

/** 流状态 —— 单个 SCTP 流的编号、有序标志与 SSN。 */
class StreamState 
{
	public int getStreamId() {
		return streamId;
	}

	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}

	private int streamId;

	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	private boolean ordered;

	public int getSsn() {
		return ssn;
	}

	public void setSsn(int ssn) {
		this.ssn = ssn;
	}

	private int ssn;

	public StreamState(int streamId)
	{
		this.setOrdered(true);
		this.setSsn(0);
		this.setStreamId(streamId);
	}

}
