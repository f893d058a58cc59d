package app.media;

import app.network.Callback2;
import app.transport.RawPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ULPFEC receiver for RED streams. addRedPacket unwraps a RED packet into its media packet or
 * repair payload; processFec hands each new media packet, and each packet that a repair payload
 * recovers, to the callback as a RawPacket holding a whole RTP packet.
 */
class FecReceiver
{
	private static final int HISTORY = 64;

	private final Callback2 onRecovered;
	private final LinkedHashMap<Integer, byte[]> received = new LinkedHashMap<Integer, byte[]>();
	private final ArrayList<byte[]> newPackets = new ArrayList<byte[]>();
	private final ArrayList<byte[]> repairs = new ArrayList<byte[]>();

	FecReceiver(Callback2 onRecovered)
	{
		this.onRecovered = onRecovered;
	}

	/**
	 * Unwraps one RED packet of the given length; false when it is not a RED packet or is cut
	 * short.
	 */
	public boolean addRedPacket(int redPayloadType, int sequence, byte[] packet, int length, int fecPayloadType)
	{
		if (length < 13 || (packet[1] & 0x7F) != redPayloadType)
		{
			return false;
		}
		int header = Ulpfec.headerLength(packet);
		if (header >= length || (packet[header] & 0x80) != 0)
		{
			return false;
		}
		int blockType = packet[header] & 0x7F;
		int payloadLength = length - header - 1;
		if (blockType == fecPayloadType)
		{
			if (payloadLength < Ulpfec.FEC_HEADER + Ulpfec.LEVEL_HEADER)
			{
				return false;
			}
			byte[] repair = new byte[payloadLength];
			System.arraycopy(packet, header + 1, repair, 0, payloadLength);
			repairs.add(repair);
		}
		else
		{
			byte[] media = new byte[header + payloadLength];
			System.arraycopy(packet, 0, media, 0, header);
			media[1] = (byte) ((packet[1] & 0x80) | blockType);
			System.arraycopy(packet, header + 1, media, header, payloadLength);
			if (!received.containsKey(sequence))
			{
				remember(sequence, media);
				newPackets.add(media);
			}
		}
		return true;
	}

	/**
	 * Delivers new media packets, then recovers what the held repair payloads can: a repair whose
	 * group misses exactly one packet rebuilds it. Returns false when a callback throws.
	 */
	public boolean processFec()
	{
		try
		{
			for (byte[] media : newPackets)
			{
				onRecovered.invoke(new RawPacket(media));
			}
			newPackets.clear();
			boolean recovered = true;
			while (recovered)
			{
				recovered = false;
				for (Iterator<byte[]> it = repairs.iterator(); it.hasNext();)
				{
					byte[] packet = recover(it.next());
					if (packet != null)
					{
						it.remove();
						recovered |= packet.length > 0;
						if (packet.length > 0)
						{
							onRecovered.invoke(new RawPacket(packet));
						}
					}
				}
			}
			while (repairs.size() > HISTORY / 4)
			{
				repairs.remove(0);
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns the rebuilt packet, an empty array when nothing is missing (the repair is spent),
	 * or null when more than one packet is missing.
	 */
	private byte[] recover(byte[] repair)
	{
		int base = Ulpfec.readShort(repair, 2);
		int mask = Ulpfec.readShort(repair, Ulpfec.FEC_HEADER + 2);
		int missing = -1;
		byte[] bits = new byte[repair.length];
		System.arraycopy(repair, 0, bits, 0, repair.length);
		int length = Ulpfec.readShort(repair, 8);
		for (int i = 0; i < 16; i++)
		{
			if ((mask & (0x8000 >>> i)) == 0)
			{
				continue;
			}
			int sequence = (base + i) & 0xFFFF;
			byte[] packet = received.get(sequence);
			if (packet == null)
			{
				if (missing >= 0)
				{
					return null;
				}
				missing = sequence;
				continue;
			}
			bits[0] ^= packet[0] & 0x3F;
			bits[1] ^= packet[1];
			for (int k = 4; k < 8; k++)
			{
				bits[k] ^= packet[k];
			}
			length ^= packet.length - 12;
			for (int k = 12; k < packet.length && Ulpfec.FEC_HEADER + Ulpfec.LEVEL_HEADER + k - 12 < bits.length; k++)
			{
				bits[Ulpfec.FEC_HEADER + Ulpfec.LEVEL_HEADER + k - 12] ^= packet[k];
			}
		}
		if (missing < 0)
		{
			return new byte[0];
		}
		if (received.isEmpty())
		{
			return null;
		}
		if (length > bits.length - Ulpfec.FEC_HEADER - Ulpfec.LEVEL_HEADER)
		{
			return null;
		}
		byte[] result = new byte[12 + length];
		result[0] = (byte) (0x80 | (bits[0] & 0x3F));
		result[1] = bits[1];
		Ulpfec.writeShort(missing, result, 2);
		System.arraycopy(bits, 4, result, 4, 4);
		byte[] any = received.values().iterator().next();
		System.arraycopy(any, 8, result, 8, 4);
		System.arraycopy(bits, Ulpfec.FEC_HEADER + Ulpfec.LEVEL_HEADER, result, 12, length);
		remember(missing, result);
		return result;
	}

	private void remember(int sequence, byte[] packet)
	{
		received.put(sequence, packet);
		if (received.size() > HISTORY)
		{
			Iterator<Map.Entry<Integer, byte[]>> it = received.entrySet().iterator();
			it.next();
			it.remove();
		}
	}
}
