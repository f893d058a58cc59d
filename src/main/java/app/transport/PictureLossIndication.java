package app.transport;

/** An RTCP picture loss indication (PLI, RFC 4585 6.3.1): no feedback control information. */
public class PictureLossIndication extends RtcpFeedbackPacket {

	public PictureLossIndication() {
		super((byte) 1);
	}

	@Override
	protected void validate() {
	}

	@Override
	protected void writeBody() {
	}
}
