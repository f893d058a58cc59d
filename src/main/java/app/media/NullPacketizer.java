/*
 * Video codec that does nothing: it reports itself disabled, every encode, decode, packetize and
 * depacketize call returns null, and close and RTCP handling are empty.
 */
package app.media;

import app.transport.RtcpPacket;
import app.transport.RtpDatagram;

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
	public byte[] depacketize(RtpDatagram packet) {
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
	public RtpDatagram[] packetize(byte[] data) {
		return null;
	}
}
