/*
 * Describes the video part of a session and wires codecs, encoders, decoders and renders onto each
 * peer link. A static, lock-guarded registry maps codec names and clock rates to decoder
 * factories, kept as primary and secondary lists whose order sets offer order and matching
 * priority. Each instance offers the registered formats, and its link init, up and down handlers,
 * attached in the constructor, create a render per link, build the send encoder, decoders and
 * remote track once formats are agreed, and tear them down again. Settings are clamped in their
 * setters and read when a link comes up.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Holder;
import app.network.Integers;
import app.network.ListUtils;
import app.network.Log2;
import app.network.MapUtil;
import app.network.MathUtil;
import app.network.FunctionDelegate;
import app.network.StringUtils;
import app.network.ValueDelegate;
import app.transport.MediaSection;
import app.transport.MediaKind;
import app.transport.ProtocolType;
import app.transport.NameValueField;
import app.transport.RtpMap;
import app.transport.SdpAttribute;
import app.transport.SdpDescription;
import app.transport.StreamFormat;
import app.transport.StreamOffsetEvent;
import app.transport.StreamPairEvent;
import app.transport.StreamSlotEvent;
import app.transport.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoStream extends AbstractStreamEncoder
{
  private boolean _sendEnabled;
  
  public boolean isSendEnabled()
  {
    return _sendEnabled;
  }
  
  private boolean _receiveEnabled;
  
  public boolean isReceiveEnabled()
  {
    return _receiveEnabled;
  }
  
  /**
   * Indicates whether this stream should send and/or receive content.
   */
  public boolean isActive3()
  {
    return isReceiveEnabled() || isSendEnabled();
  }
  
  private int _minBitrate = 0;

  public int getMinBitrate()
  {
    return _minBitrate;
  }

  private int _sharpness = 0;

  public int getSharpness()
  {
    return _sharpness;
  }

  private boolean _flipped;
  
  public boolean isFlipped()
  {
    return _flipped;
  }
  
  private boolean _highQuality;

  public boolean isHighQuality()
  {
    return _highQuality;
  }
  
  private int _quality = 0;

  public int getQuality()
  {
    return _quality;
  }
  
  private int _maxBitrate = 100;
  
  public int getMaxBitrate()
  {
    return _maxBitrate;
  }
  
  private int _startBitrate = 300;
  
  public int getStartBitrate()
  {
    return _startBitrate;
  }
  
  private static String _jpegCodecName = "JPEG";

  public static String getJpegCodecName()
  {
    return _jpegCodecName;
  }
  
  private static int _jpegPayloadType = 26;
  
  public static int getJpegPayloadType()
  {
    return _jpegPayloadType;
  }
  
  private int _gain = 5;

  public int getGain()
  {
    return _gain;
  }
  
  /**
   * Required by the constructor; its video tracks decide whether an encoder is attached, and its
   * video listener supplies renders.
   */
  private LocalMediaStream _localStream;
  /**
   * Decoder constructors used by the factory delegates; each call returns a new instance.
   */
  static VideoCodec newJpegDecoder()
  {
    return new JpegCodec();
  }

  private static String _redCodecName = "red";
  
  public static String getRedCodecName()
  {
    return _redCodecName;
  }
  
  static VideoCodec newRedDecoder()
  {
    return new NullPacketizer();
  }

  private static String _ulpfecCodecName = "ulpfec";

  public static String getUlpfecCodecName()
  {
    return _ulpfecCodecName;
  }

  static VideoCodec newUlpfecDecoder()
  {
    return new NullCodec();
  }
  
  /**
   * The shorter overloads fill in defaults: clock rate 90000 when omitted, payload type -1, and
   * isPrimary false.
   */
  public static void registerCodec(String encodingName, int clockRate, ValueDelegate factory) throws Exception
  {
    registerCodec(encodingName, clockRate, factory, false);
  }
  
  public static void registerCodec(String encodingName, int clockRate, ValueDelegate factory, boolean isPrimary) throws Exception
  {
    registerCodec(encodingName, clockRate, -1, factory, isPrimary);
  }
  
  public static void registerCodec(String encodingName, ValueDelegate factory) throws Exception
  {
    registerCodec(encodingName, factory, false);
  }
  
  public static void registerCodec(String encodingName, int clockRate, int payloadType, ValueDelegate factory) throws Exception
  {
    registerCodec(encodingName, clockRate, payloadType, factory, false);
  }
  
  /**
   * Rejects null names, negative clock rates, payload types above 127, and 72 to 76. The default
   * -1 passes every check. isPrimary is stored as
   * active.
   */
  public static void registerCodec(String encodingName, int clockRate, int payloadType, ValueDelegate factory, boolean isPrimary) throws Exception
  {
    if (encodingName == null)
      throw new Exception("Encoding name cannot be null.");

    if (clockRate < 0)
      throw new Exception("Clock rate cannot be negative.");

    // Only the upper bound is checked, so any negative payload type is accepted; e.g. 128 and 74
    // fail, while -5 passes.
    if (payloadType > 127)
      throw new Exception("Static payload types cannot be greater than 127.");

    if (payloadType >= 72 && payloadType <= 76)
      throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");

    // The entry is built before the lock is taken; only the map and list updates are guarded.
    VideoCodecEntry c = new VideoCodecEntry();
    c.setName(encodingName);
    c.setClockRate(clockRate);
    c.setPayloadType(payloadType);
    c.setFactory(factory);
    c.setActive(isPrimary);

    synchronized (_codecLock)
    {
      Holder p = new Holder(null);
      // The key is the format name built from name and clock rate, so registering the same pair
      // again replaces the old entry in the map and removes it from whichever list held it; the
      // new entry is appended to the end of its list, moving it to the back of the offer order
      // within that list.
      boolean existed = MapUtil.getInto(_codecsByPayloadType, c.getFormatName(), p);
      VideoCodecEntry old = (VideoCodecEntry)p.getValue();
      if (existed)
      {
        Log2.logTrace("Overwriting existing video codec registration ({0}).", new String[] { c.getFormatName() });

        // Remove existing registrations.
        _secondaryCodecs.remove(old);
        _primaryCodecs.remove(old);
      }

      MapUtil.asMap(_codecsByPayloadType).put(c.getFormatName(), c);

      // Find a list for the registration.
      if (c.isActive())
        _primaryCodecs.add(c);
      else
        _secondaryCodecs.add(c);
    }
  }
  
  /**
   * Keyed by format name, not by payload type; all three collections are read and written only
   * under _codecLock.
   */
  private static HashMap _codecsByPayloadType = new HashMap();
  private static ArrayList _secondaryCodecs = new ArrayList();
  /**
   * Primary entries come before secondary ones in getCodecs and findCodecsByName.
   */
  private static ArrayList _primaryCodecs = new ArrayList();
  private static Object _codecLock = new Object();

  public static void registerCodec(String encodingName, ValueDelegate factory, boolean isPrimary) throws Exception
  {
    registerCodec(encodingName, 90000, factory, isPrimary);
  }
  
  /**
   * Adds JPEG at 90000 with the fixed payload type 26 as a secondary codec. The static block does
   * not call this, so only streams constructed after it runs offer JPEG.
   */
  public static void registerDefaultCodecs() throws Exception
  {
    registerCodec(_jpegCodecName, 90000, _jpegPayloadType, new JpegDecoderFactory(), false);
  }
 
  /**
   * Must stay after the collection, lock and name fields above, because Java runs static
   * initializers in textual order; placed earlier, it would see null names and a null lock.
   * Failures are logged and not thrown, so the class still loads.
   */
  static
  {
    try
    {
      registerCodec(_redCodecName, 90000, new RedDecoderFactory(), false);
      registerCodec(_ulpfecCodecName, 90000, new UlpfecDecoderFactory(), false);
    }
    catch (Exception x)
    {
      Log2.logWarn("Could not register default video stream formats.", x);
    }
  }
  
  public void setSendEnabled(boolean value)
  {
    _sendEnabled = value;
  }
  
  /**
   * Sets receive and send together; each can still be changed on its own afterwards.
   */
  public void setEnabled(boolean value)
  {
    setReceiveEnabled(value);
    setSendEnabled(value);
  }
  
  /**
   * Gain, sharpness and quality are clamped to 0..100: setGain(150) stores 100 and setGain(-3)
   * stores 0.
   */
  public void setGain(int value)
  {
    _gain = MathUtil.max(MathUtil.min(value, 100), 0);
  }
  
  public void setReceiveEnabled(boolean value)
  {
    _receiveEnabled = value;
  }
  
  /**
   * Bitrate setters clamp only from below, so a negative value becomes 0 and large values pass
   * through.
   */
  public void setMinBitrate(int value)
  {
    _minBitrate = MathUtil.max(value, 0);
  }
  
  public void setSharpness(int value)
  {
    _sharpness = MathUtil.max(MathUtil.min(value, 100), 0);
  }
  
  public void setFlipped(boolean value)
  {
    _flipped = value;
  }
  
  public void setHighQuality(boolean value)
  {
    _highQuality = value;
  }
  
  public void setQuality(int value)
  {
    _quality = MathUtil.max(MathUtil.min(value, 100), 0);
  }
  
  public void setMaxBitrate(int value)
  {
    _maxBitrate = MathUtil.max(value, 0);
  }
  
  public void setStartBitrate(int value)
  {
    _startBitrate = MathUtil.max(value, 0);
  }
  
  /**
   * Returns a snapshot copied under the lock, primary entries first and each list in registration
   * order; later registrations do not change the returned array.
   */
  static VideoCodecEntry[] getCodecs()
  {
    ArrayList key = new ArrayList();
    synchronized (_codecLock)
    {
      for (VideoCodecEntry c : (ArrayList<VideoCodecEntry>)_primaryCodecs)
        key.add(c);

      for (VideoCodecEntry c : (ArrayList<VideoCodecEntry>)_secondaryCodecs)
        key.add(c);
    }

    return (VideoCodecEntry[])key.toArray(new VideoCodecEntry[0]);
  }
  
  /**
   * Same order and snapshot as getCodecs, keeping entries whose normalized name equals the
   * normalized request; the ternary lets two null names match.
   */
  static VideoCodecEntry[] findCodecsByName(String encodingName)
  {
    ArrayList key = new ArrayList();
    synchronized (_codecLock)
    {
      for (VideoCodecEntry c : (ArrayList<VideoCodecEntry>)_primaryCodecs)
      {
        String name = StringUtils.normalize(c.getName());
        if ((name == null) ? (name == StringUtils.normalize(encodingName)) : name.equals(StringUtils.normalize(encodingName)))
          key.add(c);
      }

      for (VideoCodecEntry c : (ArrayList<VideoCodecEntry>)_secondaryCodecs)
      {
        String name = StringUtils.normalize(c.getName());
        if ((name == null) ? (name == StringUtils.normalize(encodingName)) : name.equals(StringUtils.normalize(encodingName)))
          key.add(c);
      }
    }

    return (VideoCodecEntry[])key.toArray(new VideoCodecEntry[0]);
  }
  
  /**
   * Called by each constructor, so each new stream offers the registry as it stands at that
   * moment.
   */
  private static StreamFormat[] getSupportedFormats() throws Exception
  {
    ArrayList formats = new ArrayList();
    for (VideoCodecEntry codec : getCodecs())
    {
      // Payload type, name, clock rate and parameters, in the
      // same order as getCodecs.
      formats.add(new StreamFormat(codec.getPayloadType(), codec.getName(), codec.getClockRate(), codec.getParameters()));
    }

    return (StreamFormat[])formats.toArray(new StreamFormat[0]);
  }
  
  public VideoStream(LocalMediaStream localStream) throws Exception
  {
    this(localStream, true);
  }
  
  /**
   * Initializes a new media stream parameter set that describes the video to be sent/received.
   */
  public VideoStream(LocalMediaStream localStream, boolean isEnabled) throws Exception
  {
    this(localStream, isEnabled, getSupportedFormats());
  }
  
  /**
   * The null check comes after super because Java requires the superclass constructor to run
   * first; a null localStream still throws before any handler is added.
   */
  public VideoStream(LocalMediaStream localStream, boolean isEnabled, StreamFormat[] formats) throws Exception
  {
    super(MediaKind.Video, ProtocolType.Rtp, formats, isEnabled);
    if (localStream == null) throw new Exception("localStream cannot be null.");
    _localStream = localStream;
    // Frame rate starts at 30, and each of the three handlers routes one link event back to this
    // stream.
    super.setFrameRate(30);
    super.addLinkInitHandler(new LinkInitListener(this, this));
    super.addLinkUpHandler(new VideoLinkUpListener(this, this));
    super.addLinkDownHandler(new VideoLinkDownListener(this, this));
  }
  
  /**
   * Parses the SDP held in the offer/answer value, adds an rtcp-fb attribute to the media section
   * for every rtpmap whose normalized encoding name is vp8, and stores the re-serialized SDP back;
   * e.g. an rtpmap with payload type 100 gains "100 nack pli".
   */
  void enableNackPli(ValueHolder state) throws Exception
  {
    SdpDescription sessionInfo = SdpDescription.parse(state.getValue2().getSdpMessage());

    for (MediaSection mediaInfo : sessionInfo.getMedia())
    {
      for (SdpAttribute attribute : mediaInfo.getAttributes())
      {
        if (attribute instanceof RtpMap)
        {
          RtpMap cast = (RtpMap)attribute;
          String encodingName = StringUtils.normalize(cast.getEncodingName());
          if ((encodingName == null) ? (encodingName == "vp8") : encodingName.equals("vp8"))
          {
            mediaInfo.addAttribute(new NameValueField("rtcp-fb", StringUtils.concat(Integers.toString(cast.getPayloadType()), " nack pli")));
          }
        }
      }
    }

    state.getValue2().setSdpMessage(sessionInfo.toString());
  }
  
  /**
   * Undoes onLinkUp for one link: detaches and resets its media queue, unhooks the encoder at
   * args.getIndex() from the first local video track and drops it, then removes the render stored
   * for that index. Any exception is logged fatal and skips the remaining steps.
   */
  void onLinkDown(StreamOffsetEvent args)
  {
    try
    {
      MediaQueue peerLink = MediaStreams.detachMediaStream(args.getState());
      if (peerLink != null)
      {
        peerLink.reset();
      }

      // onLinkUp attaches the encoder to track 0, so that is the track it is detached from.
      if (ByteArrays.length(_localStream.getVideoTracks()) > 0)
      {
        MediaTrack localTrack = _localStream.getVideoTracks()[0];
        VideoFecPacketizer fecEncoder = MediaStreams.getVideoFecPacketizer(args.getState(), args.getIndex());
        if (fecEncoder != null)
        {
          localTrack.detachVideoSink(fecEncoder);
          MediaStreams.removeVideoFecPacketizer(args.getState(), args.getIndex());
        }
      }

      MediaStreams.removeLocalVideoRender(args.getState(), args.getIndex());
    }
    catch (Exception x)
    {
      Log2.logFatal("Could not process video stream link down event.", x);
    }
  }
  
  /**
   * Runs when a peer link is created: asks the local stream's video listener for a render
   * provider, passing the link's label and value, and stores it for the link's slot so onLinkUp
   * can initialize it and feed it remote video.
   */
  void onLinkInit(StreamSlotEvent args)
  {
    try
    {
      // The offer/answer handler is added before the early returns, so the SDP rewrite applies even
      // without a render.
      args.getState().addOnLinkOfferAnswer(new SessionDescriptionListener(this, this));

      FunctionDelegate usage = _localStream.getVideoListener();
      // Without a video listener, no render is created for this link.
      if (usage == null)
      {
        Log2.logDebug("Video stream initialized for a new peer link, but local media stream has been stopped!");
        return;
      }

      KeyValuePair data = new KeyValuePair();
      data.setKey(args.getLabel());
      data.setValue(args.getValue());
      VideoRenderProvider remotePreview = (VideoRenderProvider)usage.apply(data);
      if (remotePreview == null)
      {
        Log2.logVerbose("Video stream initialized for a new peer link, but no video render provider could be found. Incoming video will be discarded. GetMediaArgs.CreateVideoRenderProvider must be set to render video media (no default exists for this platform).");
        return;
      }

      MediaStreams.setLocalVideoRender(args.getState(), remotePreview, args.getSlot());
    }
    catch (Exception x)
    {
      Log2.logFatal("Could not process video stream link init event.", x);
    }
  }
  
  /**
   * Runs once negotiation finishes for a link; args.getFirst() is the remote side's negotiated
   * video description, whose formats are matched against the registry to pick the encoder format
   * and build one decoder per match.
   */
  void onLinkUp(StreamPairEvent args)
  {
    try
    {
      if (args.getFirst() == null)
      {
        Log2.logDebug("Could not find negotiated video stream. Perhaps the peer did not include a video stream in their offer/answer.");
        return;
      }

      ArrayList<StreamFormat> negotiatedFormats = new ArrayList<StreamFormat>();
      ArrayList<VideoCodecEntry> codecEntries = new ArrayList<VideoCodecEntry>();

      // negotiatedFormats and codecEntries are filled in step, so index i of one belongs with
      // index i of the other. The outer loop follows remote format order and the inner one
      // registry order; e.g. if the remote lists VP8/90000 then JPEG/90000 and only JPEG is
      // registered, JPEG lands at index 0.
      for (StreamFormat remoteFormat : args.getFirst().getFormats())
      {
        for (VideoCodecEntry codecEntry : findCodecsByName(remoteFormat.getEncodingName()))
        {
          String a = codecEntry.getParameters();
          String b = remoteFormat.getParameters();
          // Matches on name, on getClockRate() against the remote clock rate, and on null-safe equal
          // parameters.
          if (codecEntry.getClockRate() == remoteFormat.getClockRate() && ((a == null) ? (a == b) : a.equals(b)))
          {
            negotiatedFormats.add(remoteFormat);
            codecEntries.add(codecEntry);
          }
        }
      }

      // With no match, the link gets no encoder, decoders or remote track.
      if (ListUtils.size(codecEntries) > 0)
      {
        // Select the highest-priority video encoding.
        StreamFormat negotiatedFormat = ListUtils.wrap(negotiatedFormats).get(0);
        VideoCodecEntry codecEntry = ListUtils.wrap(codecEntries).get(0);
        MediaQueue peerLink = MediaStreams.getOrCreateMediaStream(args.getState());
        VideoFecPacketizer remoteVideoEncoder = null;

        // The encoder is created only when the local stream has a video track; otherwise
        // remoteVideoEncoder stays null and is passed as null to the remote channel.
        if (ByteArrays.length(_localStream.getVideoTracks()) > 0)
        {
          // Only attach video encoders if we are sending any.
          remoteVideoEncoder = new VideoFecPacketizer(args.getContext(), args.getState(), this, negotiatedFormat, negotiatedFormats.toArray(new StreamFormat[0]), codecEntry, isFlipped());
          // These values are copied from this stream's settings at link-up time; later setter
          // calls do not reach an encoder that already exists.
          remoteVideoEncoder.setFecDelay(getQuality());
          remoteVideoEncoder.setFecBurst(getSharpness());
          remoteVideoEncoder.setFecRate(getMinBitrate());
          remoteVideoEncoder.setFecEnabled(isReceiveEnabled());
          remoteVideoEncoder.setMaxLoss(getGain());
          MediaStreams.setVideoFecPacketizer(args.getState(), remoteVideoEncoder, args.getCount());

          // A configure failure is logged, and the encoder is still attached as a sink below.
          try
          {
            RenderConfig options = new RenderConfig();
            options.setLocalStream(_localStream);
            options.setPeerLink(peerLink);
            options.setClockRate(codecEntry.getClockRate());
            remoteVideoEncoder.configure(options);
          }
          catch (Exception x)
          {
            Log2.logFatal("Could not initialize remote video render provider.", x);
          }

          _localStream.getVideoTracks()[0].addVideoSink(remoteVideoEncoder);
        }

        ArrayList decoders = new ArrayList();
        // One decoder per matched entry; an entry whose factory returns null or whose creation
        // throws is logged and skipped, so the decoder array can be shorter than codecEntries and
        // its indexes can shift.
        for (int i = 0; i < ListUtils.size(codecEntries); i++)
        {
          Log2.logInfo("Creating video decoder: {0}", new String[] { ListUtils.wrap(codecEntries).get(i).getFormatName() });
          try
          {
            VideoCodec decoder = ListUtils.wrap(codecEntries).get(i).createDecoder(CodecType.Decoder, args.getContext(), args.getState(), args.getState().getPeerId(), args.getState().getData());
            decoder.setClockRate(ListUtils.wrap(negotiatedFormats).get(i).getPayloadType());
            decoders.add(decoder);
          }
          catch (Exception x)
          {
            Log2.logFatal(StringUtils.format("Could not create video decoder: {0}", (Object)ListUtils.wrap(codecEntries).get(i).getFormatName()), x);
          }
        }

        // The remote channel receives all decoders, the encoder (possibly null) and the max and
        // start bitrates; reordering follows isHighQuality, and pass-through follows
        // isSendEnabled.
        RemoteVideoChannel remoteVideoChannel = new RemoteVideoChannel(args.getState(), args.getFirst(), this, args.getCount(), (VideoCodec[])decoders.toArray(new VideoCodec[0]), remoteVideoEncoder, getMaxBitrate(), getStartBitrate());
        remoteVideoChannel.setReorderingAllowed(isHighQuality());
        remoteVideoChannel.setPassThrough(isSendEnabled());
        try
        {
          remoteVideoChannel.startInternal();
        }
        catch (Exception x)
        {
          Log2.logFatal("Could not start remote video capture provider.", x);
        }

        // Remove the temporary local render associated with the negotiated channel.
        VideoRenderProvider localVideoRender = MediaStreams.getLocalVideoRender(args.getState(), args.getCount());
        // initialize configures the render only on its first call, storing the negotiated clock
        // rate before configure; a render already initialized keeps its earlier settings.
        if (localVideoRender != null)
        {
          try
          {
            RenderConfig options = new RenderConfig();
            options.setLocalStream(_localStream);
            options.setPeerLink(peerLink);
            options.setClockRate(codecEntry.getClockRate());
            localVideoRender.initialize(options);
          }
          catch (Exception x)
          {
            Log2.logFatal("Could not initialize local video render provider.", x);
          }
        }

        // Attach the remote channel as a video track.
        MediaTrack remoteTrack = MediaTrack.newVideoTrack(remoteVideoChannel, false);
        // The render is hooked up as a sink of the remote track before the track is added to the
        // peer link's queue.
        if (localVideoRender != null)
        {
          remoteTrack.addVideoSink(localVideoRender);
        }

        peerLink.addVideoTrack(remoteTrack);
      }
    }
    catch (Exception x)
    {
      Log2.logFatal("Could not process video stream link up event.", x);
    }
  }
}
