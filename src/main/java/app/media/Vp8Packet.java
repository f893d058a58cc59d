/*
 * Models one VP8 RTP payload: a payload descriptor plus a slice of frame data. serialize writes
 * the descriptor bits and optional extension fields. parse reads them back and returns null when a
 * flagged field runs past the buffer. split cuts a frame into start-marked, non-extended packets
 * for sending, and concatenate joins received payloads back together in array order.
 */
package app.media;

import java.util.ArrayList;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.MathUtil;

 public class Vp8Packet
{
  /**
   * split's chunk limit of 1049 plus the one descriptor byte that serialize writes for a
   * non-extended packet equals this value.
   */
  public static int maxPayloadSize = 1050;
  private boolean extended;
  private byte keyIndex;
  private boolean hasKeyIndex;
  private boolean layerSync;
  private boolean nonReference;
  private byte partitionId;
  private byte[] payload;
  private short pictureId;
  private boolean hasPictureId;
  private boolean start;
  private byte temporalLayer;
  private boolean hasTemporalLayer;
  private byte tl0PicIndex;
  private boolean hasTl0PicIndex;

  public static byte[] concatenate(Vp8Packet[] packets)
  {
    // Sums every payload length first so that one array of the exact size is allocated; the caller
    // must pass packets in frame order.
    int length = 0;
    for (Vp8Packet packet: packets) {
      length += ByteArrays.length(packet.getPayload());
    }

    byte[] buffer = new byte[length];
    int offset = 0;
    for (Vp8Packet packet: packets) {
      ByteArrays2.copy(packet.getPayload(), 0, buffer, offset, ByteArrays.length(packet.getPayload()));
      offset += ByteArrays.length(packet.getPayload());
    }
    return buffer;
  }

  public static byte[] serialize(Vp8Packet packet)
  {
    ByteBuffer2 output = new ByteBuffer2();
    int value = 0;
    // In the first byte, 0x80 marks extended, 0x20 non-reference and 0x10 start, and the low four
    // bits hold the partition id. For example, a non-extended start packet of partition 0 gives
    // 0x10.
    value |= packet.isExtended() ? 128 : 0;
    value |= packet.isNonReference() ? 32 : 0;
    value |= packet.isStart() ? 16 : 0;
    value |= packet.getPartitionId() & 0xF;
    output.add((byte)value);
    if (packet.isExtended())
    {
      // The extension byte flags which optional fields follow, in this order: 0x80 picture id,
      // 0x40 TL0 index, 0x20 temporal layer, 0x10 key index.
      value = 0;
      value |= packet.hasPictureId() ? 128 : 0;
      value |= packet.hasTl0PicIndex() ? 64 : 0;
      value |= packet.hasTemporalLayer() ? 32 : 0;
      value |= packet.hasKeyIndex() ? 16 : 0;
      output.add((byte)value);
      if (packet.hasPictureId())
      {
        byte[] pictureId;
        pictureId = ByteArrays2.fromInt16(packet.getPictureId());

        // Two-byte picture id: the high bit marks the extended form.
        value = pictureId[0];
        // Only 15 bits of the id survive, because the top bit of the first byte is replaced by the
        // marker.
        value &= 127;
        value |= 128;
        output.add((byte)value);
        output.add(pictureId[1]);
      }
      if (packet.hasTl0PicIndex())
      {
        value = packet.getTl0PicIndex();
        output.add((byte)value);
      }
      // One byte holds the temporal layer in bits 7-6, layer sync in bit 5 and the key index in
      // bits 4-0, and it is written when either flag is set. Example: layer 2, sync on and key
      // index 3 give 128 + 32 + 3 = 163.
      if ((packet.hasTemporalLayer()) || (packet.hasKeyIndex()))
      {
        value = packet.getTemporalLayer();
        value = value << 6 & 192;
        value |= packet.isLayerSync() ? 32 : 0;
        value |= (packet.getKeyIndex() & 0x1F);
        output.add((byte)value);
      }
    }
    output.append(packet.getPayload());
    return output.toArray();
  }

  public byte[] toBytes()
  {
    return serialize(this);
  }

  public boolean isExtended()
  {
    return extended;
  }

  public byte getKeyIndex()
  {
    return keyIndex;
  }

  public boolean hasKeyIndex()
  {
    return hasKeyIndex;
  }

  public boolean isLayerSync()
  {
    return layerSync;
  }

  public boolean isNonReference()
  {
    return nonReference;
  }

  public byte getPartitionId()
  {
    return partitionId;
  }

  public byte[] getPayload()
  {
    return payload;
  }

  public short getPictureId()
  {
    return pictureId;
  }

  public boolean hasPictureId()
  {
    return hasPictureId;
  }

  public boolean isStart()
  {
    return start;
  }

  public byte getTemporalLayer()
  {
    return temporalLayer;
  }

  public boolean hasTemporalLayer()
  {
    return hasTemporalLayer;
  }

  public byte getTl0PicIndex()
  {
    return tl0PicIndex;
  }

  public boolean hasTl0PicIndex()
  {
    return hasTl0PicIndex;
  }

  // Splits a frame into packets of nearly equal size.
  public static Vp8Packet[] split(byte[] buffer)
  {
    ArrayList<Vp8Packet> packets = new ArrayList<Vp8Packet>();
    // packetCount is ceil(length / 1049), at least 1, and the remainder is spread one byte each
    // over the first packets. Example: 2101 bytes give 3 packets of 701, 700 and 700 bytes. An
    // empty frame gives one packet with a count of 0.
    int packetCount = (int)MathUtil.ceiling((double)ByteArrays.length(buffer) / 1049);
    if (packetCount == 0) {
      packetCount = 1;
    }
    int baseSize = ByteArrays.length(buffer) / packetCount;
    int remainder = ByteArrays.length(buffer) - packetCount * baseSize;

    int offset = 0;
    for (int i = 0; i < packetCount; i++)
    {
      int count;
      if (i < remainder)
        count = baseSize + 1;
      else
        count = baseSize;
      Vp8Packet packet = new Vp8Packet();
      // Only the first packet carries the start flag.
      packet.setStart(i == 0);
      packet.setPayload(ByteArrays2.subArray(buffer, offset, count));
      packets.add(packet);
      offset += count;
    }
    return packets.toArray(new Vp8Packet[0]);
  }

  public static Vp8Packet parse(byte[] buffer)
  {
    int offset = 0;
    if (buffer == null)
    {
      return null;
    }
    int length = ByteArrays.length(buffer);
    if (length < 1)
    {
      return null;
    }
    Vp8Packet packet = new Vp8Packet();
    // buffer[0] is sign-extended into an int, but each test masks a single bit, so bytes of 0x80
    // and up still decode correctly.
    int value = buffer[0];
    packet.setExtended((value & 0x80) == 128);
    packet.setNonReference((value & 0x20) == 32);
    packet.setStart((value & 0x10) == 16);
    packet.setPartitionId((byte)(value & 0xF));
    offset++;
    if (packet.isExtended())
    {
      // Each optional field checks the remaining length first, so a truncated descriptor returns
      // null instead of throwing.
      if (offset >= length)
      {
        return null;
      }
      value = buffer[offset];
      packet.setHasPictureId((value & 0x80) == 128);
      packet.setHasTl0PicIndex((value & 0x40) == 64);
      packet.setHasTemporalLayer((value & 0x20) == 32);
      packet.setHasKeyIndex((value & 0x10) == 16);
      offset++;
      if (packet.hasPictureId())
      {
        short pictureId;
        if (offset >= length)
        {
          return null;
        }
        value = buffer[offset];
        // A set top bit means a two-byte id whose marker bit is cleared before reading. Otherwise
        // the single byte goes into the second byte of a zeroed two-byte array before it is read
        // as a short.
        if ((value & 0x80) == 128)
        {
          if (offset + 2 > length)
          {
            return null;
          }
          byte[] shortData = ByteArrays2.subArray(buffer, offset, 2);
          shortData[0] = (byte)(shortData[0] & 127);
          pictureId = ByteArrays.readShort(shortData, 0);
          offset += 2;
        }
        else
        {
          byte[] shortData = new byte[2];
          shortData[1] = buffer[offset];
          pictureId = ByteArrays.readShort(shortData, 0);
          offset++;
        }
        packet.setPictureId(pictureId);
      }
      if (packet.hasTl0PicIndex())
      {
        if (offset >= length)
        {
          return null;
        }
        value = buffer[offset];
        packet.setTl0PicIndex((byte)value);
        offset++;
      }
      if ((packet.hasTemporalLayer()) || (packet.hasKeyIndex()))
      {
        if (offset >= length)
        {
          return null;
        }
        value = buffer[offset];
        // The mask after the shift undoes sign extension: byte 0xA3 is -93, which shifts to -2,
        // and & 3 gives layer 2. The same byte gives sync on and key index 3.
        packet.setTemporalLayer((byte)(value >> 6 & 3));
        packet.setLayerSync((value & 0x20) == 32);
        value &= 0x1F;
        packet.setKeyIndex((byte)value);
        offset++;
      }
    }
    // Everything after the descriptor becomes the payload, which may be empty.
    byte[] payload = ByteArrays2.dropLeading(buffer, offset);
    packet.setPayload(payload);
    return packet;
  }

  private void setExtended(boolean value)
  {
    extended = value;
  }

  private void setKeyIndex(byte value)
  {
    keyIndex = value;
  }

  private void setHasKeyIndex(boolean value)
  {
    hasKeyIndex = value;
  }

  private void setLayerSync(boolean value)
  {
    layerSync = value;
  }

  private void setNonReference(boolean value)
  {
    nonReference = value;
  }

  private void setPartitionId(byte value)
  {
    partitionId = value;
  }

  private void setPayload(byte[] value)
  {
    payload = value;
  }

  private void setPictureId(short value)
  {
    pictureId = value;
  }

  private void setHasPictureId(boolean value)
  {
    hasPictureId = value;
  }

  private void setStart(boolean value)
  {
    start = value;
  }

  private void setTemporalLayer(byte value)
  {
    temporalLayer = value;
  }

  private void setHasTemporalLayer(boolean value)
  {
    hasTemporalLayer = value;
  }

  private void setTl0PicIndex(byte value)
  {
    tl0PicIndex = value;
  }

  private void setHasTl0PicIndex(boolean value)
  {
    hasTl0PicIndex = value;
  }

}
