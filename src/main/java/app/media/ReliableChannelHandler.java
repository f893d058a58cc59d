package app.media;

import app.network.ByteArrays;
import app.network.Integers;
import app.network.Log2;
import app.network.MapUtil;
import app.network.StringCodec;
import app.network.StringUtils;
import app.transport.SctpReceiveEvent;
import app.transport.Link;
import app.transport.SctpSendArgs;
import app.transport.MediaStream;
import app.transport.RawPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Routes reliable data frames for one link. It tracks each channel's negotiation state, answers
 * open requests and acks, and sends payloads. Each channel is stored twice: under its session id
 * for sending and under its stream index for receiving.
 */
class ReliableChannelHandler {

  //
  // PRIVATE
  //

  private HashMap channelsByLabel = new HashMap();
  private HashMap channelsById = new HashMap();
  private int linkId;
  private MediaStream link;
  private Link session;
  private boolean initiator;
  // The one listener open adds, so close removes that same instance.
  private ReliableOpenListener frameListener = new ReliableOpenListener(this, this);

  /**
   * Exceptions are logged here rather than thrown, so one bad frame does not break the listener
   * that delivered it.
   */
  final void handleFrame(SctpReceiveEvent frame) {
    try {
      // Only capture frames that belong to this link.
      if (frame.getCount() == linkId) {
        processFrame(frame);
      }
    } catch(Exception ex) {
      Log2.logFatal("Could not capture remote reliable data frame.", ex);
    }
  }

  //
  // PUBLIC
  //

  public ReliableChannelHandler(boolean initiator, MediaStream link, int linkId, Link session, ReliableChannel[] channels) {
    this.linkId = linkId;
    this.link = link;
    this.session = session;
    this.initiator = initiator;

    for (int i = 0; i < ByteArrays.length(channels); i++) {
      // Set the channel properties.
      ReliableChannel channel = channels[i];
      // Channel i gets stream index i * 2, so indexes are always even (three channels use 0, 2 and
      // 4). Every channel starts Closed.
      StreamSlot channelData = new StreamSlot(i * 2, ConnectionState.Closed, channel);

      // Map the channel label and ID to the properties
      MapUtil.asMap(channelsByLabel).put(channel.getSessionId(), channelData);
      // Keys are boxed Integers, and every lookup in this class boxes the index the same way.
      MapUtil.asMap(channelsById).put(Integers.box(channelData.getIndex()), channelData);
    }
  }

  public void open() {
    // The listener is registered before any open request goes out, so an ack that arrives quickly
    // is not missed.
    session.addOnLinkReceiveSctp(frameListener);

    // Request every channel when this end is not flagged as the initiator.
    if (!this.initiator) {
      Log2.logTrace("Opening Channel");
      // Open all of the channels.
      for (StreamSlot channelData : (Collection<StreamSlot>) MapUtil.values(channelsById)) {
        requestChannelOpen(channelData);
      }
    }
  }

  public void close() {
    session.removeOnLinkReceiveSctp(frameListener);
  }

  /**
   * The channel is marked Requested before the request is sent, so that processFrame accepts the
   * ack when it arrives. The request goes out unordered with timestamp 50, which is the value
   * processFrame treats as a control message.
   */
  public void requestChannelOpen(StreamSlot channelData) {
    // Set the channel as requested.
    channelData.setCodec(ConnectionState.Requested);

    // Pick the channel type from the channel's ordered flag.
    byte typeIndex = PacketType.getTypeZero();

    // Ordered channels use the masked type byte. All other channels keep the plain one.
    if(channelData.getSession().isOrdered()) {
      typeIndex = PacketType.getTypeZeroMasked();
    }

    // Create the initial packet.
    DataChannelOpen packet = new DataChannelOpen(typeIndex, channelData.getSession().getLabel(), channelData.getSession().getServiceName());
    byte[] data = packet.toBytes();

    // Send the initial open request on the reliable channel.
    sendRaw(data, channelData.getIndex(), false, 50);
  }

  /**
   * This is accepted only on a Closed channel. In any other state it throws, so a repeated request
   * is never acked twice. The state becomes Open before the ack and any queued packets are sent.
   */
  public void handleOpenRequest(DataChannelOpen packet, int id) throws Exception {
    StreamSlot channelData = (StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(id));
    if (channelData.getCodec() != ConnectionState.Closed) {
      throw new Exception(StringUtils.format("Received channel open request on channel {0}, which is not in closed state. Check channel ownership convention.", Integers.box(id)));
    } else {
      // Set the channel to the open state, so that we can begin sending data.
      ((StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(id))).setCodec(ConnectionState.Open);

      // Acknowledge the open request on the current channel.
      sendRaw(new DataChannelAck().toBytes(), id, false, 50);

      // Send all of the data in the pending queue.
      for (PendingPacket pendingPacket: (ArrayList<PendingPacket>) ((StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(id))).getQueue()) {
        // Queued packets are flushed in the order they were added. Each uses the channel's ordered
        // flag and its own stored timestamp.
        sendRaw(pendingPacket.getData(), id, ((StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(id))).getSession().isOrdered(), pendingPacket.getTimestamp());
      }

      // Make a new list for the pending packet queue, to ensure we do not send duplicates.
      ((StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(id))).setQueue(new java.util.ArrayList());
    }
  }

  /**
   * This is accepted only in the Requested state. Any other state throws, and processFrame logs
   * that at debug level without changing the channel.
   */
  public void handleOpenAck(DataChannelAck packet, int id) throws Exception {
    StreamSlot channelData = (StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(id));
    if (channelData.getCodec() != ConnectionState.Requested) {
      throw new Exception(StringUtils.format("Received channel open acknowledgement on channel {0}, but this channel is not in the channel requested state.", Integers.box(id)));
    } else {
      // Set the channel to the open state, so that we can begin sending data.
      channelData.setCodec(ConnectionState.Open);

      // Send all of the data in the pending queue.
      for (PendingPacket pendingPacket : (ArrayList<PendingPacket>) channelData.getQueue()) {
        sendRaw(pendingPacket.getData(), id, channelData.getSession().isOrdered(), pendingPacket.getTimestamp());
      }

      // Make a new list for the pending packet queue, to ensure we do not send duplicates.
      channelData.setQueue(new java.util.ArrayList());
    }
  }

  /**
   * Frames are handled according to the channel state. Open expects payloads. Requested expects
   * only an ack. Closed expects only an open request. In the last two states, frames without
   * timestamp 50 are ignored without logging.
   */
  public void processFrame(SctpReceiveEvent frame) {

    try {
      String text = null;
      byte[] data = null;

      StreamSlot channelData = (StreamSlot) MapUtil.asMap(channelsById).get(Integers.box(frame.getKind()));
      // An unknown channel id is rejected before any state is read.
      if (channelData == null) {
        throw new Exception(StringUtils.format("IceLink WebRTC: Channel ID {0} is invalid.", frame.getKind()));
      }

      // Handle any control packets. If no control packet is supplied, then
      // this will be processed as a data packet.
      if (channelData.getCodec() == ConnectionState.Open) {
        // Exactly one of text and data ends up set. 56 gives empty text and 51 gives the body
        // decoded as a string. 57 gives an empty byte array and 53 gives the raw body.
        if(frame.getBody().getTimestamp() == 56
          || frame.getBody().getTimestamp() == 51
          || frame.getBody().getTimestamp() == 57
          || frame.getBody().getTimestamp() == 53) {

          if (frame.getBody().getTimestamp() == 56) {
            text = "";
          } else if (frame.getBody().getTimestamp() == 51) {
            text = StringCodec.create().decodeRange(frame.getBody().getData(), 0, ByteArrays.length(frame.getBody().getData()));
          } else if (frame.getBody().getTimestamp() == 57) {
            data = new byte[0];
          } else if (frame.getBody().getTimestamp() == 53) {
            data = frame.getBody().getData();
          }
        } else if (frame.getBody().getTimestamp() == 50) {
          // A control message on a channel that is already open is rejected, so an open channel is
          // never renegotiated.
          throw new Exception("IceLinkWebRTC: received a webrtc dcep message on an open channel. This scenario is not supported.");
        } else {
          throw new Exception("IceLinkWebRTC: received a webrtc message of an unknown type.");
        }

        // Process the application payload.
        DataMessage dataChannelMessage = new DataMessage();
        dataChannelMessage.setChannel(channelData.getSession());
        dataChannelMessage.setContext(session.getConference());
        dataChannelMessage.handle(session);
        dataChannelMessage.setData(data);
        dataChannelMessage.setText(text);

        // Send the data message up to the callbacks.
        channelData.getSession().dispatch(dataChannelMessage);
      } else if (channelData.getCodec() == ConnectionState.Requested) {
        if (frame.getBody().getTimestamp() == 50) {
          DcepMessage dcepMessage = DcepMessage.parse(frame.getBody().getData(), 0);
          // parse may return null. A null result and any type other than 2 count as invalid. Only
          // type 2 is cast to DataChannelAck.
          if (dcepMessage != null && dcepMessage.getType() == 2) {
            try {
              // Cast the input to the proper message type.
              DataChannelAck message = (DataChannelAck) dcepMessage;
              handleOpenAck(message, frame.getKind());
            } catch(Exception ex) {
              Log2.logDebug(StringUtils.format("IceLink WebRTC: could not process incoming channel open request: {0}", ex.getMessage()));
            }
          } else {
            throw new Exception("IceLinkWebRTC: received an invalid webrtc message");
          }
        }
      } else if (channelData.getCodec() == ConnectionState.Closed) {
        if (frame.getBody().getTimestamp() == 50) {
          DcepMessage dcepMessage = DcepMessage.parse(frame.getBody().getData(), 0);
          // Only type 3 is cast to DataChannelOpen. A null parse result or any other type is
          // reported as invalid.
          if (dcepMessage != null && dcepMessage.getType() == 3) {
            try {
              // Cast the input to the proper message type.
              DataChannelOpen message = (DataChannelOpen) dcepMessage;
              handleOpenRequest(message, frame.getKind());
            } catch(Exception ex) {
              Log2.logDebug(StringUtils.format("IceLink WebRTC: could not process incoming channel open request: {0}", ex.getMessage()));
            }
          } else {
            throw new Exception("IceLinkWebRTC: received an invalid webrtc message");
          }
        }
      }
    } catch(Exception ex) {
      Log2.logFatal("Could not process the reliable channel onFrame event.", ex);
    }
  }

  public void sendData(ReliableChannel channel, byte[] data, long timestamp) {

    // Determine if the packet should be ordered.
    boolean ordered = channel.isOrdered();

    // Queue the packet unless the channel is open or requested.
    if(((StreamSlot) MapUtil.asMap(channelsByLabel).get(channel.getSessionId())).getCodec() != ConnectionState.Open && ((StreamSlot) MapUtil.asMap(channelsByLabel).get(channel.getSessionId())).getCodec() != ConnectionState.Requested) {
      ((StreamSlot) MapUtil.asMap(channelsByLabel).get(channel.getSessionId())).getQueue().add(new PendingPacket(timestamp, data));
      return;
    }

    // Packets sent while the channel is in negotiation are sent unordered.
    if(((StreamSlot) MapUtil.asMap(channelsByLabel).get(channel.getSessionId())).getCodec() == ConnectionState.Requested) {
      ordered = false;
    }

    sendRaw(data, ((StreamSlot) MapUtil.asMap(channelsByLabel).get(channel.getSessionId())).getIndex(), ordered, timestamp);
  }

  /**
   * Send errors are logged and never reach the caller. The index is the channel's stream index,
   * not its session id.
   */
  void sendRaw(byte[] data, int index, boolean ordered, long timestamp) {
    try {
      // Marshal the packet to raw.
      RawPacket packet = new RawPacket(data);

      // Set the timestamp.
      packet.setTimestamp(timestamp);

      // Set the ordered flag.
      packet.setFlag(ordered);

      // Create the data message.
      SctpSendArgs message = new SctpSendArgs(link, Integers.toString(index), packet);
      message.setStreamId(index);

      // Queue the data.
      session.sendSctp(message);
    } catch(Exception ex) {
      Log2.logFatal("IceLink WebRTC: Could not send data.", ex);
    }
  }
}
