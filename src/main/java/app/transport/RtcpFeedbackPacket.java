package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/**
 * An RTCP payload-specific feedback packet (RFC 4585 6.1, type 206): the format in the count
 * field, then the sender's and the media source's SSRC and the feedback control information.
 */
public abstract class RtcpFeedbackPacket extends RtcpPacket {

	private long senderSsrc;
	private long mediaSsrc;
	private byte[] content = new byte[0];

	protected RtcpFeedbackPacket(byte format) {
		setCount(format);
		setPayloadType(206);
	}

	public long getSenderSsrc() { return senderSsrc; }
	public void setSenderSsrc(long value) { senderSsrc = value; }
	public long getMediaSsrc() { return mediaSsrc; }
	public void setMediaSsrc(long value) { mediaSsrc = value; }
	public byte[] getContent() { return content; }
	public void setContent(byte[] value) { content = value; }

	/** Checks the feedback control information just parsed. */
	protected abstract void validate();

	@Override
	protected void parseBody() {
		byte[] body = super.getRawBody();
		if (ByteArrays.length(body) >= 8) {
			senderSsrc = ByteArrays2.toUInt32(body, 0);
			mediaSsrc = ByteArrays2.toUInt32(body, 4);
			content = ByteArrays2.subArray(body, 8, body.length - 8);
		}
		validate();
	}

	@Override
	public byte[] getRawBody() {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.append(ByteArrays2.fromUInt32(senderSsrc));
		buffer.append(ByteArrays2.fromUInt32(mediaSsrc));
		if (content != null) buffer.append(content);
		return buffer.toByteArray();
	}
}
