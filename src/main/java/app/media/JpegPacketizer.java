/*
 * Splits JPEG payloads into datagrams and reassembles them with one JpegBuffer shared by all
 * incoming datagrams. A frame is emitted when a datagram with the marker bit arrives, and outgoing
 * datagrams set the marker only on their last piece.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Log2;
import app.transport.RtpDatagram;

public class JpegPacketizer extends FrameRateDecoder
{
	private JpegBuffer buffer;
	
	public JpegPacketizer()
	{
		this.buffer = new JpegBuffer();
	}

	@Override
	public byte[] encodeFrame(RtpDatagram message)
	{
		byte[] result = null;
		
		JpegChunk chunk = JpegChunk.parse(message.getBody());
		if (chunk != null)
		{
			// Unparseable bodies are ignored; chunks before a zero-offset chunk are dropped by the
			// buffer.
			buffer.enqueue(chunk);

			if (message.isMarker())
			{
				result = JpegChunk.concat(buffer.getChunks());
				buffer.clear();
			}
		}
		
		return result;
	}

	@Override
	public RtpDatagram[] decode(byte[] bytes, int timestamp)
	{
		RtpDatagram[] result;
		JpegChunk[] packets;
		
		try {
			packets = JpegChunk.split(bytes);
			result = new RtpDatagram[ByteArrays.getLength(packets)];
			
			// All datagrams of one frame share this timestamp.
			long role = super.tickFrame(timestamp);
			for (int i = 0; i < ByteArrays.getLength(result); i++) {
				JpegChunk packet = packets[i];
				RtpDatagram message = new RtpDatagram(packet.toBytes());
				message.setMarker(i == ByteArrays.getLength(result) - 1);
				message.setTimestamp(role);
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
