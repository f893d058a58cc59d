/*
 * Video codec that does nothing. Each conversion method returns null, isEnabled reports false, and
 * closing and RTCP handling are no-ops.
 */
package app.media;

import app.transport.RtcpPacket;
import app.transport.RtpDatagram;

public class NullCodec extends VideoCodec {
	
	@Override
	public byte[] depacketize(RtpDatagram packets) {
		return null;
	}
	
	@Override
	public VideoFrame decode(byte[] data) {
		return null;
	}

	@Override
	public byte[] encode(VideoFrame frame) {
		return null;
	}

	@Override
	public RtpDatagram[] packetize(byte[] data) {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void onClose() {		
	}

	@Override
	public void processRtcp(RtcpPacket[] packets) {		
	}

}
