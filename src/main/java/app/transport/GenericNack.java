package app.transport;

/** An RTCP generic NACK (RFC 4585 6.2.1, type 205 format 1): lost packet ids and their bitmasks. */
public class GenericNack extends RtcpFeedbackPacket {

	public GenericNack() {
		super((byte) 1);
		setPayloadType(205);
	}

	@Override
	protected void validate() {
	}

	@Override
	protected void writeBody() {
	}
}
