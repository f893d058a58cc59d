package app.media;

import app.network.ByteArrays;
import app.network.StringCodec;
import app.transport.RtcpPacket;
import app.transport.FormatNegotiation;

public class GoogleDataCodec extends AudioCodec
{
	private GoogleDataPacketizer packetizer = null;
	
	@Override
	public byte[] encodeSamples(FormatNegotiation message)
	{
		return packetizer.encodeFrame(message);
	}

	@Override
	public NamedTimestamp decodeFrame(byte[] bytes, FormatNegotiation message)
	{
		return new NamedTimestamp(StringCodec.create().decodeRange(bytes, 0, ByteArrays.getLength(bytes)), message.getTransactionId());
	}

	@Override
	public byte[] encodeFrame(NamedTimestamp frame)
	{
		return StringCodec.create().encode(frame.getName());
	}
	
	@Override
	public int getHeaderLength() {
		return 5;
	}

	public GoogleDataCodec()
	{
		this.packetizer = new GoogleDataPacketizer();
	}

	@Override
	public FormatNegotiation[] packetize(byte[] bytes, NamedTimestamp sequence)
	{
		FormatNegotiation[] messages = packetizer.packetize(bytes, super.getClockRate());
		for (FormatNegotiation message : messages) {
			message.setTransactionId(sequence.getTimestamp());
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
