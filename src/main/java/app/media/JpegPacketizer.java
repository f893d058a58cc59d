package app.media;

import app.network.ByteArrays;
import app.network.Log2;
import app.transport.TurnMessage;

public class JpegPacketizer extends FrameRateDecoder
{
	private JpegBuffer buffer;
	
	public JpegPacketizer()
	{
		this.buffer = new JpegBuffer();
	}

	@Override
	public byte[] depacketize(TurnMessage message)
	{
		byte[] result = null;
		
		JpegChunk chunk = JpegChunk.parse(message.getBody());
		if (chunk != null)
		{
			buffer.enqueue(chunk);

			if (message.isPeerFlag())
			{
				result = JpegChunk.concat(buffer.getChunks());
				buffer.clear();
			}
		}
		
		return result;
	}

	@Override
	public TurnMessage[] decode(byte[] bytes, int timestamp)
	{
		TurnMessage[] result;
		JpegChunk[] packets;
		
		try {
			packets = JpegChunk.split(bytes);
			result = new TurnMessage[ByteArrays.getLength(packets)];
			
			long role = super.tickFrame(timestamp);
			for (int i = 0; i < ByteArrays.getLength(result); i++) {
				JpegChunk packet = packets[i];
				TurnMessage message = new TurnMessage(packet.toBytes());
				message.setPeerFlag(i == ByteArrays.getLength(result) - 1);
				message.setLifetime(role);
				result[i] = message;
			}
		}
		catch (Exception ex) {
			Log2.logFatal("Could not packetize JPEG frame.", ex);
			result = null;
		}

		return result;
	}
}
