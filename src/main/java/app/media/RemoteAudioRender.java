/*
 * Turns outgoing audio frames into RTP packets and sends them over a Link. writeFrame takes either
 * the raw frame or the cached encoding for the factory's codec and packetizes each chunk with the
 * encoder built in the constructor. It fills in missing sequence numbers and hands each packet to
 * sendPacket, which holds it back as a TimedPacket while the group limit is exceeded.
 * RemoteAudioCapture pushes RTCP packets in through addPackets, and they stay buffered until
 * takePackets drains them under outputLock.
 */
package app.media;

import app.network.ListUtils;
import app.network.Log2;
import app.network.MathUtil;
import app.network.StringUtils;
import app.network.SynchronizedRandom;
import app.network.DateUtils;
import app.transport.Conference;
import app.transport.Link;
import app.transport.RtcpPacket;
import app.transport.StreamFormat;
import app.transport.RtpDatagram;

import java.util.ArrayList;

class RemoteAudioRender extends AudioPlayback {

  //
  // PRIVATE
  //

  private boolean enabled;
  private Conference sink;
  private int channelId = 0;
  private int groupId = 0;
  private int streamId = 0;
  /**
   * Starts at a random value offset by 512. It stays below 65536, the point where
   * nextSequenceNumber wraps.
   */
  private int sequenceNumber = SynchronizedRandom.nextIntBound(64512) + 512;
  private StreamFormat transport;
  private Link session;
  private EncoderOption factory;
  private AudioStream config;
  /**
   * Only sendPacket uses delayedPackets, and outputLock does not guard it. outputPackets, by
   * contrast, is shared between addPackets and takePackets under that lock.
   */
  private ArrayList delayedPackets = new ArrayList();
  private ArrayList outputPackets = new ArrayList();
  private AudioEncoder encoder;
  private Object outputLock = new Object();
  
  //
  // PROPERTIES
  //

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public Conference getSink() {
    return sink;
  }

  private void setSink(Conference value) {
    sink = value;
  }

  public int getChannelId() {
    return channelId;
  }

  public void setChannelId(int value) {
    channelId = MathUtil.max(value, 0);
  }

  public int getGroupId() {
    return groupId;
  }

  public void setGroupId(int value) {
    // Clamped to 0..100, so 150 becomes 100; 0 turns off the exceedsMax check in sendPacket.
    groupId = MathUtil.max(MathUtil.min(value, 100), 0);
  }

  public int getStreamId() {
    return streamId;
  }

  public void setStreamId(int value) {
    // Clamped to 0..100; 0 means sendPacket never consults exceedsLimit.
    streamId = MathUtil.max(MathUtil.min(value, 100), 0);
  }

  public StreamFormat getTransport() {
    return transport;
  }

  private void setTransport(StreamFormat value) {
    transport = value;
  }

  public Link getSession() {
    return session;
  }

  private void handle(Link conference) {
    session = conference;
  }

  public EncoderOption getFactory() {
    return factory;
  }

  private void setFactory(EncoderOption value) {
    factory = value;
  }

  public AudioStream getConfig() {
    return config;
  }

  private void setConfig(AudioStream value) {
    config = value;
  }

  //
  // OVERRIDE
  //

  @Override
  public void applyConfig(AudioFormatSpec settings) {
  }

  @Override
  public void doOpen() {
    // Closes the encoder created in the constructor, if there is one. A failure is logged and the
    // field keeps its reference.
    if (encoder != null) {
      Log2.logInfo("Destroying audio packetizer: {0}", new String[] { encoder.getDescription() });
      try {
        encoder.close();
      }
      catch (Exception ex) {
        Log2.logFatal(StringUtils.format("Could not destroy audio packetizer: {0}", encoder.getDescription()), ex);
      }
    }
  }

  //
  // INTERNAL
  //

  public RtcpPacket[] takePackets() {
    RtcpPacket[] takenPackets;
    synchronized (outputLock) {
      // Copying and clearing in one locked step means a packet added concurrently lands in exactly
      // one returned batch.
      takenPackets = (RtcpPacket[])outputPackets.toArray(new RtcpPacket[0]);
      outputPackets.clear();
    }
    return takenPackets;
  }

  public void addPackets(RtcpPacket[] packets) {
    synchronized (outputLock) {
      ListUtils.addAll(outputPackets, packets);
    }
  }

  //
  // PRIVATE
  //
  
  private int nextSequenceNumber() {
    int num = sequenceNumber;
    sequenceNumber++;
    // Keeps numbers in the 16-bit RTP range: 65535 is returned, and the next call returns 0.
    if (sequenceNumber == 65536) {
      sequenceNumber = 0;
    }
    return num;
  }

  //
  // PUBLIC
  //

  /**
   * Creates an audio packetizer.
   */
  public RemoteAudioRender(Conference sink, Link conference, AudioStream config, StreamFormat transport, EncoderOption factory) {
    // Set the settings.
    setSink(sink);
    handle(conference);
    setConfig(config);
    setTransport(transport);
    setFactory(factory);

    Log2.logInfo("Creating audio packetizer: {0}", new String[] { factory.getDescription() });
    try {
      // If creation fails, encoder stays null and writeFrame sends nothing, because it skips every
      // chunk when encoder is null.
      encoder = factory.createEncoder(CodecType.Packetizer, sink, conference, conference.getPeerId(), conference.getData());
    }
    catch (Exception ex) {
      Log2.logFatal(StringUtils.format("Could not create audio packetizer: {0}", factory.getDescription()), ex);
    }
  }

  @Override
  public void writeFrame(AudioBuffer frame) {
    try {
      if (!super.isStarted()) {
        byte[][] data;
        
        // If we're enabled, pass the raw frame data through.
        if (isEnabled()) {
          // Don't cache the audio if we may just be passing through data.
          data = new byte[][] { frame.getData() };
        }
        // Otherwise load the encoded data for this codec.
        else {
          // loadCached may return null, in which case the frame is dropped; otherwise each
          // returned chunk is packetized on its own.
          data = frame.loadCached(getFactory().getDescription());
        }

        // Only send the audio frame up if there is encoded data.
        if (data != null) {
          int len = data.length;
          for (int i = 0; i < len; i++) {
            byte[] frameData = data[i];
            if (encoder != null) {
              RtpDatagram[] packets = encoder.packetize(frameData);
              if (packets != null) {
                for (RtpDatagram packet: packets) {
                  // A negative sequence marks a packet the encoder left unnumbered. Such packets
                  // take the next value from this render's counter; the others keep theirs.
                  if (packet.getSequence() < 0) {
                    // Apply the correct sequence number.
                    packet.setSequence(nextSequenceNumber());
                  }
                  sendPacket(packet, getTransport());
                }
              }
            }
          }
        }
      }
    }
    catch (Exception ex) {
      Log2.logFatal("Could not render remote audio frame.", ex);
    }
  }

  private void sendPacket(RtpDatagram packet, StreamFormat mode) throws Exception {

    long now;

    // Send the audio data up unless the stream is blocked.
    if (getStreamId() == 0 || !super.exceedsLimit(getStreamId())) {
      // now is in ticks, and each rate index step adds 10000 ticks to the release time; for
      // example, index 3 adds 30000.
      now = DateUtils.toTicks(DateUtils.currentDate());
      if (getGroupId() != 0 && super.exceedsMax(getGroupId())) {
        delayedPackets.add(new TimedPacket(packet, mode, now + (super.getRateIndex(getChannelId()) * 10000)));
      }
      else {
        getSession().sendData(getConfig(), mode, packet);
      }

      // Send any delayed packets that are ready.
      for (int i = 0; i < ListUtils.size(delayedPackets); i++) {
        TimedPacket delayedPacket = (TimedPacket)ListUtils.wrap(delayedPackets).get(i);
        if (delayedPacket.isNotAfter(now)) {
          // Removing an entry shifts later ones left, so i-- keeps the loop from skipping the
          // packet that moved into slot i.
          ListUtils.removeAt(delayedPackets, i); i--;
          getSession().sendData(getConfig(), delayedPacket.getFormat(), delayedPacket.getPacket());
        }
      }
    }
  }
}
