package app.media;

import app.transport.RtcpPacket;
import app.transport.FormatNegotiation;

/**
 * A codec that does nothing. Every conversion returns null and isEnabled is false, so callers must
 * handle null.
 */
public class NullPacketizer extends VideoCodec
{
	@Override
	public byte[] encode(VideoFrame frame) {
		return null;
	}

	@Override
	public void onClose() {
	}

	@Override
	public byte[] depacketize(FormatNegotiation packet) {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void processRtcp(RtcpPacket[] packets) {
	}

	@Override
	public VideoFrame decode(byte[] data) {
		return null;
	}

	@Override
	public FormatNegotiation[] packetize(byte[] data) {
		return null;
	}
}
