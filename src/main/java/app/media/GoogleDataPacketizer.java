/*
 * Splits payloads into chunk datagrams and reassembles them per sender. Incoming datagrams are
 * grouped by SSRC in a map of ChunkBuffers and a frame is emitted once a chunk flagged first
 * arrives; outgoing payloads are split with Chunk.split and all share one timestamp.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Holder;
import app.network.Log2;
import app.network.LongFormatter;
import app.network.MapUtil;
import app.transport.RtpDatagram;

import java.util.HashMap;

public class GoogleDataPacketizer extends RtpTimestampSource
{
	private HashMap streams;
	private Object lock;
	
	public GoogleDataPacketizer()
	{
		this.streams = new HashMap();
		lock = new Object();
	}

	@Override
	public byte[] encodeFrame(RtpDatagram message)
	{
		byte[] result = null;
		
		Chunk chunk = Chunk.parse(message.getBody());
		if (chunk != null)
		{
			String instanceId = LongFormatter.format(message.getSsrc());

			ChunkBuffer buffer;
			// Only the map lookup and insert are under the lock; enqueueing into a buffer happens
			// outside it.
			synchronized (lock) {
				Holder holder = new Holder(null);
				boolean exists = MapUtil.getInto(streams, instanceId, holder);
				buffer = (ChunkBuffer)holder.getValue();
				
				// The first datagram seen from an SSRC creates its buffer.
				if (!exists)
				{
					buffer = new ChunkBuffer();
					MapUtil.asMap(streams).put(instanceId, buffer);
				}
			}

			buffer.enqueue(chunk);

			// Returns null until the chunk flagged first arrives; then the buffered chunks are
			// joined in arrival order and the buffer is emptied for the next frame.
			if (chunk.isFirst())
			{
				result = Chunk.concat(buffer.getPackets());
				buffer.clear();
			}
		}
		
		return result;
	}

	@Override
	public RtpDatagram[] packetize(byte[] bytes, int timestamp)
	{
		RtpDatagram[] result;
		Chunk[] packets;
		
		try {
			packets = Chunk.split(bytes);
			result = new RtpDatagram[ByteArrays.getLength(packets)];
			
			long role = super.nextTimestamp(timestamp);
			for (int i = 0; i < ByteArrays.getLength(result); i++) {
				Chunk packet = packets[i];
				RtpDatagram message = new RtpDatagram(packet.toBytes());
				// Only the last datagram carries the marker bit.
				message.setMarker(i == ByteArrays.getLength(result) - 1);
				message.setTimestamp(role);
				result[i] = message;
			}
		}
		catch (Exception ex) {
			// On failure the error is logged and null is returned.
			Log2.logFatal("Could not packetize Google-Data frame.", ex);
			result = null;
		}
		
		return result;
	}
}
