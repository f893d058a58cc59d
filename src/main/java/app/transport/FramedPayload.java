/*
 * Wraps a PayloadBase and hands encodeContent and readTag to it, after which readTag adds offset
 * to reader_ and index to sourceCounter_. The no-argument constructor leaves payload null, so both
 * calls throw until setPayload runs.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteCounter;

class FramedPayload extends PayloadBase {

	public FramedPayload(int sourceId_, int sequenceNumber_, PayloadBase payload_)
	{
		setOffset(sourceId_);
		toDouble(sequenceNumber_);
		setPayload(payload_);
	}

	public FramedPayload()
	{
	}

	private PayloadBase payload;

	public PayloadBase getPayload() {
		return payload;
	}
	public void setPayload(PayloadBase value) {
		payload = value;
	}
	private int index;

	public int getIndex() {
		return index;
	}
	public void toDouble(int value) {
		index = value;
	}
	private int offset;

	public int getOffset() {
		return offset;
	}
	public void setOffset(int value) {
		offset = value;
	}
	@Override
	public byte[] encodeContent()
	{
		return getPayload().encodeContent();
	}

	@Override
	public void readTag(ByteCounter reader_, ByteCounter sourceCounter_, BooleanBox isChat_, BooleanBox isClear_)
	{
		getPayload().readTag(reader_, sourceCounter_, isChat_, isClear_);
		reader_.add(getOffset());
		sourceCounter_.add(getIndex());
	}
}
