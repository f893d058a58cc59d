package app.transport;

/** An RTCP application layer feedback (RFC 4585 6.4): the application's own feedback control information. */
public class RtcpFeedback extends RtcpFeedbackPacket {

	public RtcpFeedback() {
		super((byte) 15);
	}

	@Override
	protected void validate() {
	}

	@Override
	protected void writeBody() {
	}
}
