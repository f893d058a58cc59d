package app.media;

import app.network.Holder;
import app.network.LongFormatter;
import app.network.MapUtil;

import app.transport.RtpDatagram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Reassembles frames split over several packets, grouped by the packet lifetime. Single-packet
 * frames never enter the buffer map.
 */
public class PacketBuffer{
  private HashMap buffers = new HashMap();
  /**
   * Raw packet bytes for RtpPacketizer, which writes into this buffer directly; length is the
   * part in use.
   */
  private byte[] data = new byte[1500];
  private int length;

  public byte[] getData() {
    return data;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int value) {
    length = value;
  }

  /**
  * Adds a packet and returns a complete collection of packet data, if received,
  * or returns null if all expected data has not been received.
  * @param packet A packet representing a portion of a larger collection.
  */
  public byte[] addPacket(RtpDatagram packet) {
    FrameFragment fragment = buildPacket(packet);
    // A fragment that is both start and end is a whole frame, so it is returned without touching
    // the map.
    if(fragment.isStart() && fragment.isEnd()) {
      // complete frame
      return fragment.getData();
    }
    else {
      // Fragments with an equal lifetime share one assembler, and the formatted lifetime string is
      // the map key.
      String lifetime = LongFormatter.format(Long.valueOf(packet.getTimestamp()));
      Holder oldBuffer = new Holder(null);
      boolean exists = MapUtil.getInto(buffers, lifetime, oldBuffer);
      FrameAssembler buffer = (FrameAssembler)oldBuffer.getValue();
      // The first fragment only creates the assembler and returns null, so a buffered frame needs
      // at least a second fragment before it can complete.
      if(exists) {
        buffer.addSorted(fragment);
        // The entry is removed before assembling, so a later packet with the same lifetime starts
        // a fresh frame.
        if(buffer.isContiguous()) {
          // done
          MapUtil.remove(buffers, lifetime);
          return buffer.assemble();
        }
        else {
          // still waiting
          return null;
        }
      }
      else {
        // new fragment
        MapUtil.asMap(buffers).put(lifetime, new FrameAssembler(fragment));
        return null;
      }
    }
  }
  /**
  * Updates every pending frame buffer, removes those that report completion,
  * and returns the number removed.
  */
  public int evictExpired() {
    // Keys are copied first so entries can be removed in the loop below without iterating the map
    // while it changes.
    ArrayList keys = new ArrayList();
    for(String key : (Set<String>)MapUtil.keySet(buffers)) {
      keys.add(key);
    }
    int count = 0;
    for(String key : (ArrayList<String>)keys) {
      FrameAssembler buffer = (FrameAssembler)MapUtil.asMap(buffers).get(key);
      // Each call advances every pending buffer once, and isComplete alone decides which are
      // evicted.
      buffer.incrementReceived();
      if(buffer.isComplete()) {
        MapUtil.remove(buffers, key);
        count += 1;
      }
    }
    return count;
  }
  private FrameFragment buildPacket(RtpDatagram packet) {
    Vp8Packet vpxPacket = Vp8Packet.parse(packet.getBody());
    FrameFragment fragment = new FrameFragment();
    fragment.setStart(vpxPacket.isStart());
    // The end marker comes from the outer packet's flag, while the start marker comes from the
    // parsed payload.
    fragment.setEnd(packet.isMarker());
    fragment.setTimestamp(packet.getSequence());
    fragment.setData(vpxPacket.getPayload());
    return fragment;
  }
}
