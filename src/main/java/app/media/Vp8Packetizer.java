/*
 * Handles VP8 in both directions on top of FrameRateDecoder. encodeFrame feeds each received RTP
 * datagram to a PacketBuffer and returns a frame once one is available, otherwise null. decode
 * splits an outgoing frame with Vp8Packet.split and wraps each serialized packet in an
 * RtpDatagram. All of these datagrams share one timestamp from tickFrame, and only the last
 * carries the marker.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Integers;
import app.network.Log2;
import app.transport.RtpDatagram;

 public class Vp8Packetizer extends FrameRateDecoder
{
  private PacketBuffer reassembler = new PacketBuffer();
  private boolean awaitingKeyframe;

  @Override
  public byte[] encodeFrame(RtpDatagram input)
  {
    byte[] frame = reassembler.addPacket(input);
    if (null != frame)
    {
      // After a key frame the awaiting flag clears. After any other frame, expired packets are
      // evicted; if there were any, the count is logged and the flag is set.
      if (isKeyframe(frame))
      {
        setAwaitingKeyframe(false);
      }
      else
      {
        int expiredCount = reassembler.evictExpired();
        if (expiredCount > 0)
        {
          Log2.logError("{0} VP8 packet(s) could not be reassembled and were discarded.", new String[] { Integers.toString(expiredCount) });
          setAwaitingKeyframe(true);
        }
      }
    }
    return frame;
  }

  public boolean isAwaitingKeyframe()
  {
    return awaitingKeyframe;
  }

  // The lowest bit of the first payload byte is cleared for key frames.
  public static boolean isKeyframe(byte[] frame)
  {
    // Null or empty frames count as not key frames.
    return (frame != null) && (ByteArrays.length(frame) > 0) && ((frame[0] & 1) == 0);
  }

  @Override
  public RtpDatagram[] decode(byte[] frame, int priority)
  {
    RtpDatagram[] outputPackets = null;
    try
    {
      Vp8Packet[] packets = Vp8Packet.split(frame);
      outputPackets = new RtpDatagram[ByteArrays.length(packets)];
      long lifetime = super.tickFrame(priority);
      for (int i = 0; i < ByteArrays.length(packets); i++)
      {
        Vp8Packet packet = packets[i];
        byte[] data = packet.toBytes();
        RtpDatagram message = new RtpDatagram(data);
        message.setMarker(i == ByteArrays.length(packets) - 1);
        message.setTimestamp(lifetime);
        outputPackets[i] = message;
      }
    }
    catch (Exception ex)
    {
      Log2.logFatal("Could not packetize VP8 frame.", ex);
      outputPackets = null;
    }
    return outputPackets;
  }

  private void setAwaitingKeyframe(boolean value)
  {
    awaitingKeyframe = value;
  }

}
