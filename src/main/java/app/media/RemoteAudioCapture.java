package app.media;

import app.network.Integers;
import app.network.Callback2;
import app.network.Holder;
import app.network.Integers;
import app.network.Log2;
import app.network.MapUtil;
import app.network.StringUtils;
import app.transport.Batch;
import app.transport.Link;
import app.transport.MediaKind;
import app.transport.MediaStream;
import app.transport.Record;
import app.transport.RtpDatagram;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives RTP and RTCP for one channel of a link. Audio passes through a jitter buffer for each
 * payload type and is then decoded into frames for the capture pipeline.
 */
class RemoteAudioCapture extends AudioCapture {

  //
  // PRIVATE
  //

  private boolean enabled;
  private AudioEncoder[] decoders;
  private boolean muted;
  private HashMap decoderMap = new HashMap();
  private HashMap jitterBuffers = new HashMap();
  private Link session;
  private MediaStream link;
  private RemoteAudioRender packetizer;
  private AudioStream config;
  private int channelId;
  /**
   * -1 means the frame size is unknown. It is set only after a frame is decoded locally, and loss
   * concealment is skipped until then.
   */
  private int frameSize = -1;
  private int lastSequence = -1;
  private Callback2 rtpListener;
  private Callback2 rtcpListener;

  //
  // PROPERTIES
  //

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public AudioEncoder[] getDecoders() {
    return decoders;
  }

  private void setDecoders(AudioEncoder[] value) {
    decoders = value;
  }

  public boolean isMuted() {
    return muted;
  }

  public void setMuted(boolean value) {
    muted = value;
  }

  public Link getSession() {
    return session;
  }

  private void handle(Link value) {
    session = value;
  }

  public MediaStream getLink() {
    return link;
  }

  private void setLink(MediaStream value) {
    link = value;
  }

  public RemoteAudioRender getPacketizer() {
    return packetizer;
  }

  private void setPacketizer(RemoteAudioRender value) {
    packetizer = value;
  }

  public AudioStream getConfig() {
    return config;
  }

  private void setConfig(AudioStream value) {
    config = value;
  }

  public int getChannelId() {
    return channelId;
  }

  private void setChannelId(int value) {
    channelId = value;
  }

  @Override
  public String[] getDeviceNames() {
    // With no session this returns an empty array, never null.
    return getSession() == null ? new String[] {} : new String[] {getSession().getPeerId()};
  }

  @Override
  public String getDescription() {
    ArrayList descriptions = new ArrayList();

    for (AudioEncoder decoder: getDecoders()) {
      descriptions.add(decoder.getDescription());
    }

    return StringUtils.format("Remote Audio Capture ({0})", StringUtils.join(", ", (String[])descriptions.toArray(new String[0])));
  }

  @Override
  public void applyConfig(UserMediaOptions settings) {
  }

  @Override
  public boolean openDevice() {
    // The listeners are created once in the constructor, so open and close add and remove the same
    // instances.
    getSession().addOnLinkReceiveRtp(rtpListener);
    getSession().addOnLinkReceiveRtcp(rtcpListener);
    return true;
  }

  @Override
  public void closeDevice() {
    getSession().removeOnLinkReceiveRtp(rtpListener);
    getSession().removeOnLinkReceiveRtcp(rtcpListener);
  }

  @Override
  public void onStart() {
    // A failed destroy is logged, and the remaining decoders are still destroyed.
    for (AudioEncoder decoder: getDecoders()) {
      Log2.logInfo("Destroying audio decoder: {0}", new String[] { decoder.getDescription() });
      try {
        decoder.close();
      }
      catch (Exception ex) {
        Log2.logFatal(StringUtils.format("Could not destroy audio decoder: {0}", decoder.getDescription()), ex);
      }
    }
  }

  //
  // PRIVATE
  //

  void processRtcp(Batch frame) {
    try {
      // Only capture audio frames.
      if (frame.getInfo().getUsage() == MediaKind.Audio) {
        // Process the RTCP packet in the decoders.
        if (!super.isRunning()) {
          for (AudioEncoder decoder: getDecoders()) {
            decoder.processRtcp(frame.getItems());
          }
        }
        // The packetizer is optional. When one was supplied, RTCP packets are handed to it.
        if (getPacketizer() != null) {
          getPacketizer().addPackets(frame.getItems());
        }
      }
    }
    catch (Exception ex) {
      Log2.logFatal("Could not capture remote audio RTCP frame.", ex);
    }
  }

  void processRtp(Record frame) {
    // Match the media kind and channel ID to ensure that we are capturing the proper frames.
    try {
      if (!super.isRunning() && frame.getInfo().getUsage() == MediaKind.Audio) {
        // Frames for any other channel id are dropped.
        if (frame.getSize() == getChannelId()) {
          Holder jitterBufferHolder = new Holder(null);

          // A payload type with no jitter buffer bypasses buffering, and its packet is handled at
          // once.
          boolean success = MapUtil.getInto(jitterBuffers, Integers.asString(frame.getHead().getPayloadType()), jitterBufferHolder);
          JitterBuffer jitterBuffer = (JitterBuffer)jitterBufferHolder.getValue();

          if (success) {
            // Put the RTP packet in the adaptive jitter buffer if it is associated with a valid codec.
            if (!jitterBuffer.offer(frame.getHead())) {
              Log2.logWarn("Discarding late audio packet.");
            }

            // Dequeue all of the packets in the jitter buffer, and process them.
            for (RtpDatagram packet: jitterBuffer.drainExpired()) {
              // One arrival can release several packets. Each is checked for loss and then
              // decoded, in the order drained.
              handlePacket(packet);
            }
          }
          else {
            // Otherwise, process the packet immediately by itself.
            handlePacket(frame.getHead());
          }
        }
      }
    }
    catch (Exception ex) {
      Log2.logFatal("Could not capture remote audio frame.", ex);
    }
  }

  private void handlePacket(RtpDatagram packet) {
    // Check for RTP packet loss, and synthesize the appropriate number of audio frames to mask the loss.
    // Only synthesize lost frames if we are not muted, and if the frame size
    // is known (which is only the case if a packet has at least been decoded locally).
    int frames = countLostFrames(packet);
    // One silent frame of frameSize bytes is inserted per missing packet. A sequence jump of 3
    // inserts 2 frames.
    if (frames > 0 && !isMuted() && frameSize > -1) {
      Log2.logInfo("Adding {0} frames of loss concealment to incoming audio stream. Packet sequence violated.", new String[] { Integers.toString(frames) });
      // Loop through the number of frames and produce an appropriate number of blank frames (no audio loss
      // concealment techniques implemented yet).
      for (int i = 0; i < frames; i++) {
        super.processFrame(new AudioBuffer(new byte[frameSize]));
      }
    }

    // Decode the incoming audio packet.
    decodePacket(packet);
  }

  private void decodePacket(RtpDatagram packet) {
    AudioBuffer frame = null;
    
    Holder decoderHolder = new Holder(null);
    boolean success = MapUtil.getInto(decoderMap, Integers.asString(packet.getPayloadType()), decoderHolder);
    AudioEncoder decoder = (AudioEncoder)decoderHolder.getValue();

    // A packet whose payload type has no decoder is dropped silently.
    if (success) {
      // Decode the incoming audio packet using the codec appropriate to the packet PT value.
      byte[] data = decoder.depacketize(packet);

      // Only go on if the decoder returned data.
      if (data != null) {
        // When enabled, the decoder output is passed on as it is, and frameSize is not updated.
        if (isEnabled()) {
          // Don't cache the audio if we may just be passing through data.
          super.processFrame(new AudioBuffer(data));
        } else { // Otherwise decode the frame.
          // NOTE that we only calculate the frame size in this case.
          frame = decoder.decodeFrame(data);
          // Child frames are sent before their parent frame.
          if (frame != null) {
            // Determine the frame size, and keep it for later use.
            frameSize = frame.getLength();

            // Send child frames.
            if (frame.getChildren() != null) {
              for (AudioBuffer child: frame.getChildren()) {
                super.processFrame(child);
              }
            }

            // And send up the original.
            super.processFrame(frame);
          }
        }
      }
    }
  }

  /**
   * Returns delta - 1, so consecutive packets give 0. While lastSequence is -1 the result is always
   * 0. A negative result is ignored by the frames > 0 check.
   */
  private int countLostFrames(RtpDatagram packet) {
    int frames = 0;
    if (lastSequence > -1) {
      int delta = RtpDatagram.sequenceDelta(packet.getSequence(), lastSequence);
      frames = delta - 1;
    }
    lastSequence = packet.getSequence();
    return frames;
  }

  //
  // PUBLIC
  //

  public RemoteAudioCapture(Link conference, MediaStream linkData, AudioStream config, int channelId, AudioEncoder[] decoders, RemoteAudioRender packetizer, int minimumDelay, int maximumDelay) {
    // Set the settings.
    handle(conference);
    setLink(linkData);
    setConfig(config);
    setChannelId(channelId);
    setDecoders(decoders);
    setPacketizer(packetizer);

    // Map all of the decoders to their payload type.
    for (AudioEncoder decoder: decoders) {
      // Each decoder gets its own jitter buffer, using its clock rate and the shared delay bounds.
      // A duplicate payload type replaces the earlier decoder.
      MapUtil.asMap(decoderMap).put(Integers.box(decoder.getPayloadType()), decoder);
      MapUtil.asMap(jitterBuffers).put(Integers.box(decoder.getPayloadType()), new JitterBuffer("audio", decoder.getClockRate(), minimumDelay, maximumDelay));
    }

    rtpListener = new RtpFrameListener(this, this);
    rtcpListener = new RtcpFrameListener(this, this);
  }
}
