/*
 * Carries data frames over RTP: a frame's name is encoded as a string payload, split into flagged
 * chunks by a GoogleDataPacketizer, and reassembled from incoming datagrams by the same
 * packetizer.
 */
package app.media;

import app.network.ByteArrays;
import app.network.StringCodec;
import app.transport.RtcpPacket;
import app.transport.RtpDatagram;

public class GoogleDataCodec extends AudioCodec
{
	private GoogleDataPacketizer packetizer = null;
	
	@Override
	public byte[] encodeSamples(RtpDatagram message)
	{
		return packetizer.encodeFrame(message);
	}

	@Override
	public NamedTimestamp decodeFrame(byte[] bytes, RtpDatagram message)
	{
		// Decodes the whole byte range as a string and pairs it with the datagram's SSRC.
		return new NamedTimestamp(StringCodec.create().decodeRange(bytes, 0, ByteArrays.getLength(bytes)), message.getSsrc());
	}

	@Override
	public byte[] encodeFrame(NamedTimestamp frame)
	{
		return StringCodec.create().encode(frame.getName());
	}
	
	@Override
	public int getHeaderLength() {
		// Matches the five-byte chunk header written by Chunk.serialize.
		return 5;
	}

	public GoogleDataCodec()
	{
		this.packetizer = new GoogleDataPacketizer();
	}

	@Override
	public RtpDatagram[] packetize(byte[] bytes, NamedTimestamp sequence)
	{
		RtpDatagram[] messages = packetizer.packetize(bytes, super.getClockRate());
		for (RtpDatagram message : messages) {
			// Every datagram of one frame gets the same SSRC, taken from the frame's timestamp
			// value.
			message.setSsrc(sequence.getTimestamp());
		}
		
		return messages;	
	}

	@Override
	public void processRtcp(RtcpPacket[] packets) {
		
	}

	@Override
	public void onClose() {
		
	}
}
