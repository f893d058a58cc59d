package app.media;

import app.network.Log2;
import app.transport.ConnectionRole;
import app.transport.MediaKind;
import app.transport.ProtocolType;
import app.transport.StreamFormat;
import app.transport.StreamOffsetEvent;
import app.transport.StreamPairEvent;

/**
 * Represents an SCTP reliable data channel link.
 */
public class DataChannelLink extends AbstractStreamEncoder {

  //
  // PRIVATE
  //

  private ReliableChannel[] channels;

  //
  // PUBLIC
  //

  /**
   * Gets the data channels of this link.
   * @return The data channels of this link.
   */
  public ReliableChannel[] getChannels() {
    return channels;
  }

  //
  // PRIVATE
  //

  private void setChannels(ReliableChannel[] value) {
    channels = value;
  }

  void onLinkUp(StreamPairEvent streamPairEvent) {
    try {
      // Collect the SCTP channel and determine whether this end holds the active role.
      ReliableChannelHandler sctpListener;
      // The handler sends open requests only when this flag is false, that is, when the first
      // stream's role is Active.
      boolean active = streamPairEvent.getFirst().getPolicy() != ConnectionRole.Active;
      sctpListener = new ReliableChannelHandler(active, streamPairEvent.getSecond(), streamPairEvent.getCount(), streamPairEvent.getState(), this.getChannels());
      // The handler is stored per link so that onLinkDown can find and close this same instance.
      MediaStreams.setReliableDataManager(streamPairEvent.getState(), sctpListener);

      // We can now open the channels to start receiving data.
      sctpListener.open();
    } catch (Exception ex) {
      Log2.logFatal("IceLink WebRTC: Could not process reliable data channel link up event.", ex);
    }
  }

  void onLinkDown(StreamOffsetEvent streamPairEvent) {
    try {
      ReliableChannelHandler sctpListener = MediaStreams.getReliableDataManager(streamPairEvent.getState());
      // The handler may be missing if link-up failed. The entry is removed either way.
      if(sctpListener != null) {
        // Close the SCTP channels.
        sctpListener.close();
      }
      // Remove the data handler.
      MediaStreams.removeReliableDataManager(streamPairEvent.getState());
    } catch (Exception ex) {
      Log2.logFatal("Could not process the reliable data channel onStreamLinkDown event.", ex);
    }
  }

  //
  // PUBLIC
  //

  /**
   * Creates a new DataChannelLink.
   * @param channel The channel to add to the data channel link.
   */
  public DataChannelLink(ReliableChannel channel) throws Exception {
   this(new ReliableChannel[] { channel });
  }

  /**
   * Creates a new DataChannelLink.
   * @param channels The channels to add to the data channel link.
   */
  public DataChannelLink(ReliableChannel[] channels) throws Exception {
    // No stream formats are passed. Each entry of the channels array becomes one stream index in
    // the handler.
    super(MediaKind.Application, ProtocolType.Sctp, new StreamFormat[] {}, true);

    setChannels(channels);

    // Set the defaults.
    super.setBufferSize(65535);
    // This value is one more than Integer.MAX_VALUE, so it needs a long literal.
    super.setTimeout(2147483648L);
    super.setPriority(5000);
    super.setLabel("webrtc-datachannel");

    // Register the linkup and linkdown listeners.
    super.addLinkUpHandler(new LinkUpListener(this, this));
    // Both handlers are registered here, so each instance reacts to link up and down with no
    // further setup.
    super.addLinkDownHandler(new LinkDownListener(this, this));
  }
}
