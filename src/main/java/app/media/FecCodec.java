/*
 * Audio encoder that passes bytes through unchanged: frames wrap the raw array, encoding returns
 * the buffer's bytes, and RTP packetizing and depacketizing are delegated to an AudioPacketizer;
 * close and RTCP handling do nothing.
 */
package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.transport.RtcpPacket;
import app.transport.RtpDatagram;

public class FecCodec extends AudioEncoder
{
	private AudioPacketizer packetizer;

	@Override
	public AudioBuffer toFrame(byte[] data) {
		return new AudioBuffer(
			data );
	}

	@Override
	public byte[] depacketize(RtpDatagram packet) {
		return packetizer.encodeFrame(packet);
	}

	@Override
	public void onClose() {
	}

	@Override
	public byte[] encodeSamples(AudioBuffer buffer) {
		// The backing array is returned as is only when the window starts at zero and spans it;
		// otherwise, for example offset 4 and length 10, a new 10-byte copy is made.
		if ((buffer.getOffset() == 0)
					&& (ByteArrays.length(buffer.getData()) == buffer.getLength()
						)) {
			return buffer.getData();
		}

		return ByteArrays.copyRange(
			buffer.getData(), buffer.getOffset(), buffer.getLength());
	}

	@Override
	public RtpDatagram[] packetize(byte[] data) {
		return packetizer.packetize(data, super.getClockRate(), super.getBufferMillis());
	}

	@Override
	public void processRtcp(RtcpPacket[] packets) {
	}

	public FecCodec() {
		super(20);
		this.packetizer = null;
		packetizer = new AudioPacketizer();
	}
}
