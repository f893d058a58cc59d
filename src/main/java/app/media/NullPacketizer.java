package app.media;

import app.transport.RtcpPacket;
import app.transport.TurnMessage;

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
	public void reset() {
	}

	@Override
	public byte[] depacketize(TurnMessage packet) {
		return null;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void processExtensions(RtcpPacket[] packets) {
	}

	@Override
	public VideoFrame decode(byte[] data) {
		return null;
	}

	@Override
	public TurnMessage[] packetize(byte[] data) {
		return null;
	}
}
