package app.media;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * ULPFEC encoder for RED streams. Media packets are wrapped with encodeBlock and added to the
 * current group with addPacket; when the group's last frame ends (marker bit) or the group is full,
 * repair packets are built for it and wait in a queue until popRepair wraps each one for sending.
 */
class FecEncoder
{
	private final FecPolicy policy;
	private final ArrayList<byte[]> group = new ArrayList<byte[]>();
	private final LinkedList<byte[]> pending = new LinkedList<byte[]>();
	private FecWindow window = new FecWindow();
	private int lostCount;
	private int frames;
	private byte[] lastHeader;

	FecEncoder(FecPolicy policy)
	{
		this.policy = policy;
	}

	/**
	 * Sets the protection for the next frame and the number of packets the receiver reported
	 * lost since the previous frame.
	 */
	public void encode(FecWindow window, int lostCount)
	{
		this.window = window;
		this.lostCount = lostCount;
	}

	/**
	 * Wraps a media RTP packet in RED: its header with the RED payload type, then a block header
	 * that carries the media payload type.
	 */
	public FecPacket encodeBlock(byte[] packet, int payloadLength, int headerSize, int redPayloadType)
	{
		byte[] data = Ulpfec.wrap(packet, headerSize, redPayloadType, packet[1], packet, headerSize, payloadLength);
		return new FecPacket(data, data.length);
	}

	/**
	 * Adds a media packet to the current group; false when the group is full.
	 */
	public boolean addPacket(byte[] packet, int payloadLength, int headerSize)
	{
		if (group.size() >= policy.getMaxPackets())
		{
			return false;
		}
		byte[] copy = new byte[headerSize + payloadLength];
		System.arraycopy(packet, 0, copy, 0, copy.length);
		group.add(copy);
		lastHeader = copy;
		if (((packet[1] & 0x80) != 0 && ++frames >= window.getCount()) || group.size() >= policy.getMaxPackets())
		{
			buildRepairs();
		}
		return true;
	}

	private void buildRepairs()
	{
		int base = Ulpfec.readShort(group.get(0), 2);
		int count = group.size();
		int run = window.getMode() == PlacementMode.Bursty && lostCount > 0 ? policy.getBurstLength() : count;
		for (int start = 0; start < count; start += run)
		{
			int end = Math.min(count, start + run);
			byte[][] packets = new byte[end - start][];
			int mask = 0;
			for (int i = start; i < end; i++)
			{
				packets[i - start] = group.get(i);
				mask |= 0x8000 >>> ((Ulpfec.readShort(group.get(i), 2) - base) & 0xFFFF);
			}
			pending.add(Ulpfec.repair(packets, base, mask));
		}
		group.clear();
		frames = 0;
	}

	public boolean hasPending()
	{
		return !pending.isEmpty();
	}

	/**
	 * Takes the next repair payload and wraps it for sending: an RTP header with the RED payload
	 * type, the given sequence number and the last media packet's timestamp and SSRC, then a block
	 * header with the ULPFEC payload type.
	 */
	public FecPacket popRepair(int redPayloadType, int fecPayloadType, int sequence, int headerSize)
	{
		byte[] repair = pending.removeFirst();
		byte[] header = new byte[headerSize];
		System.arraycopy(lastHeader, 0, header, 0, Math.min(headerSize, lastHeader.length));
		header[0] = (byte) 0x80;
		header[1] = 0;
		Ulpfec.writeShort(sequence, header, 2);
		byte[] data = Ulpfec.wrap(header, headerSize, redPayloadType, fecPayloadType, repair, 0, repair.length);
		return new FecPacket(data, data.length);
	}
}
