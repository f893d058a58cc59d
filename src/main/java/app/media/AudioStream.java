/*
 * Audio stream that keeps a process-wide table of codec registrations and wires each negotiated
 * peer link to capture, decode and render objects. Registrations are split into a preferred list
 * (registered active) and an other list, both guarded by codecLock, and every lookup walks the
 * preferred list first. The constructor offers one stream format per registration and then hooks
 * link init, up and down handlers. On init it stores a local render made by the local stream's
 * audio listener. On up it matches the peer's formats to registrations and builds the render,
 * decoders and capture. On down it detaches and removes what init and up created. Volume, gain,
 * mute, enable and jitter settings are read only when a link comes up.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Holder;
import app.network.ListUtils;
import app.network.Log2;
import app.network.MapUtil;
import app.network.MathUtil;
import app.network.FunctionDelegate;
import app.network.StringUtils;
import app.network.ValueDelegate;
import app.transport.MediaKind;
import app.transport.ProtocolType;
import app.transport.StreamFormat;
import app.transport.StreamOffsetEvent;
import app.transport.StreamPairEvent;
import app.transport.StreamSlotEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioStream extends AbstractStreamEncoder
{
    /**
     * The static block at the end registers PCMU and PCMA with these names and payload types, at
     * 8000 Hz with one channel.
     */
    private static String pcmuName = "PCMU";
    private static String pcmaName = "PCMA";
    private static int pcmuPayloadType = 0;
    private static int pcmaPayloadType = 8;

    /**
     * Maps a registration's description to the registration; a newer registration with the same
     * description replaces the older one in the map and in both lists.
     */
    private static HashMap codecRegistry = new HashMap();
    /**
     * Holds registrations made with the active flag false; the default PCMU and PCMA entries land
     * here.
     */
    private static ArrayList otherCodecs = new ArrayList();
    /**
     * Holds registrations made with the active flag true; these come ahead of otherCodecs in every
     * lookup.
     */
    private static ArrayList preferredCodecs = new ArrayList();
    /**
     * Guards codecRegistry, otherCodecs and preferredCodecs together, so a registration's map
     * entry and list entry change as one step.
     */
    private static Object codecLock = new Object();
    /**
     * Never null after construction; the link handlers read its audio tracks and its audio
     * listener.
     */
    private LocalMediaStream localStream = null;
    private boolean sendEnabled;
    private boolean receiveEnabled;
    /**
     * setVolume keeps this in 0..100.
     */
    private int volume = 0;
    /**
     * setSpeakerGain keeps this in 0..100.
     */
    private int speakerGain = 0;
    /**
     * setMicGain only floors this at 0; there is no upper bound.
     */
    private int micGain = 0;
    private boolean audioMuted;
    /**
     * Both jitter delays are floored at 0 but never checked against each other, so a minimum above
     * the maximum is stored as given.
     */
    private int minJitterDelay = 100;
    private int maxJitterDelay = 300;

   public AudioStream(LocalMediaStream paramLocalMediaStream) throws Exception {
      this(paramLocalMediaStream, true);
   }

   public AudioStream(LocalMediaStream paramLocalMediaStream, boolean paramBoolean)
      throws Exception
   {
      // Formats are fixed from the registrations present at construction; codecs registered later
      // do not change what this stream offers.
      this(paramLocalMediaStream, paramBoolean, getCodecFormats()); } 
   static AudioEncoder createPcmaCodec() { return new PcmaEncoder(); } 
   static AudioEncoder createPcmuCodec() { return new PcmuEncoder(); } 
   /**
    * True when either direction is enabled.
    */
   public boolean isActive2() { return (isSendEnabled()) || (isReceiveEnabled()); } 
   public boolean isReceiveEnabled() {
      return this.receiveEnabled; } 
   public boolean isSendEnabled() { return this.sendEnabled; } 
   public int getMicGain() {
      return this.micGain; } 
   public int getSpeakerGain() { return this.speakerGain; } 
   public boolean isAudioMuted() {
      return this.audioMuted; } 
   public int getVolume() { return this.volume; } 
   public int getMinJitterDelay() {
      return this.minJitterDelay; } 
   public int getMaxJitterDelay() { return this.maxJitterDelay; } 
   public static String getPcmaName() {
      return pcmaName; } 
   public static int getPcmaPayloadType() { return pcmaPayloadType; } 
   public static String getPcmuName() {
      return pcmuName; } 
   public static int getPcmuPayloadType() { return pcmuPayloadType; } 

   // Preferred registrations come first, then the others.
   static EncoderOption[] getAllCodecs() {
      ArrayList localArrayList = new ArrayList();
      // Copying under the lock gives callers a snapshot they can walk without holding codecLock
      // while other threads register codecs.
      synchronized (codecLock)
      {
         for (EncoderOption localEncoderOption : (ArrayList<EncoderOption>) preferredCodecs)
         {
            localArrayList.add(localEncoderOption);
         }
         for (EncoderOption localEncoderOption : (ArrayList<EncoderOption>) otherCodecs)
         {
            localArrayList.add(localEncoderOption);
         }
      }
      return (EncoderOption[])localArrayList.toArray(new EncoderOption[0]);
   }

   /**
    * Matching ignores case and returns every registration with that name, for example PCMU at 8000
    * Hz and a PCMU registered at another rate, with preferred ones first.
    */
   static EncoderOption[] findCodecsByName(String paramString)
   {
      ArrayList localArrayList = new ArrayList();
      synchronized (codecLock)
      {
         for (EncoderOption localEncoderOption : (ArrayList<EncoderOption>) preferredCodecs)
         {
            String str = StringUtils.toLowerCase(localEncoderOption.getName());
            // When the registration's lowercased name is null, the test falls back to reference
            // equality with the lowercased argument.
            if ((str == null) ? str == StringUtils.toLowerCase(paramString) : str.equals(StringUtils.toLowerCase(paramString)))
               localArrayList.add(localEncoderOption);
         }
         for (EncoderOption localEncoderOption : (ArrayList<EncoderOption>) otherCodecs)
         {
            String str = StringUtils.toLowerCase(localEncoderOption.getName());
            if ((str == null) ? str == StringUtils.toLowerCase(paramString) : str.equals(StringUtils.toLowerCase(paramString)))
               localArrayList.add(localEncoderOption);
         }
      }
      return (EncoderOption[])localArrayList.toArray(new EncoderOption[0]);
   }

   /**
    * Builds one format per registration, in getAllCodecs order, carrying its payload type, name,
    * clock rate and channel description.
    */
   private static StreamFormat[] getCodecFormats()
      throws Exception
   {
      ArrayList localArrayList = new ArrayList();
      EncoderOption[] arrayOfEncoderOption = getAllCodecs();
      for (int i = 0; i < arrayOfEncoderOption.length; i++)
      {
         EncoderOption localEncoderOption = arrayOfEncoderOption[i];
         localArrayList.add(new StreamFormat(localEncoderOption.getPayloadType(), localEncoderOption.getName(), localEncoderOption.getClockRate(), localEncoderOption.getChannelDescription()));
      }
      return (StreamFormat[])localArrayList.toArray(new StreamFormat[0]);
   }

   private void onLinkDown(StreamOffsetEvent paramStreamOffsetEvent)
   {
      try
      {
         // Tear-down mirrors onLinkUp: the link's media queue is detached and reset, the remote
         // render is unhooked from the first local audio track, and the local render entry is
         // removed.
         MediaQueue localMediaQueue = MediaStreams.detachMediaStream(paramStreamOffsetEvent.getState());
         if (localMediaQueue != null)
            localMediaQueue.reset();
         // onLinkUp only creates a remote render when a local audio track exists, so the same
         // check guards its removal.
         if (ByteArrays.getLength(this.localStream.getAudioTracks()) > 0)
         {
            // Only track 0 has the render attached in onLinkUp, so only that track is detached
            // here.
            MediaTrack localMediaTrack = this.localStream.getAudioTracks()[0];
            RemoteAudioRender localAudioPacketizer2 = MediaStreams.getRemoteAudioRender(paramStreamOffsetEvent.getState(), paramStreamOffsetEvent.getIndex());
            if (localAudioPacketizer2 != null)
            {
               localMediaTrack.detachAudioSink(localAudioPacketizer2);
               MediaStreams.removeRemoteAudioRender(paramStreamOffsetEvent.getState(), paramStreamOffsetEvent.getIndex());
            }
         }
         // This runs even without local audio tracks, because the local render from onLinkInit
         // does not depend on them.
         MediaStreams.removeLocalAudioRender(paramStreamOffsetEvent.getState(), paramStreamOffsetEvent.getIndex());
      }
      catch (Exception localException)
      {
         // Failures are logged, not thrown, so a broken tear-down never reaches the handler that
         // called it.
         Log2.logFatal("Could not process audio stream link down event.", localException);
      }
   }

   private void onLinkInit(StreamSlotEvent paramStreamSlotEvent)
   {
      try
      {
         // The listener turns a label/value pair into the AudioPlayback that will play this peer's
         // audio; a null listener means the local stream has stopped.
         FunctionDelegate localSecondaryEndpoint = this.localStream.getAudioListener();
         if (localSecondaryEndpoint == null)
          {
            Log2.logDebug("Audio stream initialized for a new peer link, but local media stream has been stopped!");
            return;
         }
         KeyValueEntry localKeyValueEntry1 = new KeyValueEntry();
         localKeyValueEntry1.setKey(paramStreamSlotEvent.getLabel());
         localKeyValueEntry1.setValue(paramStreamSlotEvent.getValue());
         AudioPlayback localAudioPlayback = (AudioPlayback)localSecondaryEndpoint.apply(localKeyValueEntry1);
         // Without a playback the link still comes up, but onLinkUp then finds no local render and
         // the remote track gets no sink, so incoming audio is dropped.
         if (localAudioPlayback == null)
         {
            Log2.logVerbose("Audio stream initialized for a new peer link, but no audio render provider could be found. Incoming audio will be discarded. GetMediaArgs.CreateAudioRenderProvider must be set to render audio media (no default exists for this platform).");
            return;
         }
         // Stored per link state and slot, for onLinkUp to fetch later with getLocalAudioRender.
         MediaStreams.setLocalAudioRender(paramStreamSlotEvent.getState(), localAudioPlayback, paramStreamSlotEvent.getSlot());
      }
      catch (Exception localException)
      {
         Log2.logFatal("Could not process audio stream link init event.", localException);
      }
   }

   private void onLinkUp(StreamPairEvent paramStreamPairEvent)
   {
      try
      {
         // A null first stream means negotiation left no audio stream for this link.
         if (paramStreamPairEvent.getFirst() == null)
         {
            Log2.logDebug("Could not find negotiated audio stream. Perhaps the peer did not include an audio stream in their offer/answer.");
            return;
         }
         // These are parallel lists: index k in both always names one matched peer format and the
         // registration that matched it.
         ArrayList localArrayList1 = new ArrayList();
         ArrayList localArrayList2 = new ArrayList();
         StreamFormat[] arrayOfStreamFormat = paramStreamPairEvent.getFirst().getFormats();
         for (int i = 0; i < arrayOfStreamFormat.length; i++)
         {
            StreamFormat localStreamFormat = arrayOfStreamFormat[i];
            EncoderOption[] arrayOfEncoderOption = findCodecsByName(localStreamFormat.getEncodingName());
            for (int j = 0; j < arrayOfEncoderOption.length; j++)
            {
               EncoderOption localEncoderOption1 = arrayOfEncoderOption[j];
               String str1 = localEncoderOption1.getChannelDescription();
               // A match needs an equal clock rate and an equal channel description and format
               // parameters, with two nulls counting as equal. With the default registrations and
               // a peer offering PCMA/8000 then PCMU/8000, both lists become [PCMA, PCMU] in the
               // peer's order.
               if ((localEncoderOption1.getClockRate() == localStreamFormat.getClockRate()) && ((str1 == null) ? str1 == localStreamFormat.getParameters() : str1.equals(localStreamFormat.getParameters())))
               {
                  localArrayList1.add(localStreamFormat);
                  localArrayList2.add(localEncoderOption1);
               }
            }
         }
         if (ListUtils.size(localArrayList2) <= 0)
         {
            Log2.logVerbose("No matching audio registrations found for active audio stream.");
            return;
         }
         // The first pair, which is the peer's earliest format that this side supports, sets the
         // sample rate and channel count for both renders.
         StreamFormat localStreamFormat = (StreamFormat)ListUtils.wrap(localArrayList1).get(0);
         EncoderOption localEncoderOption2 = (EncoderOption)ListUtils.wrap(localArrayList2).get(0);
         MediaQueue localMediaQueue = MediaStreams.getOrCreateMediaStream(paramStreamPairEvent.getState());
         RemoteAudioRender localAudioPacketizer2 = null;
         // The remote render is built only when the local stream has an audio track; otherwise it
         // stays null and the capture receives null.
         if (ByteArrays.getLength(this.localStream.getAudioTracks()) > 0)
         {
            localAudioPacketizer2 = new RemoteAudioRender(paramStreamPairEvent.getContext(), paramStreamPairEvent.getState(), this, localStreamFormat, localEncoderOption2);
            // Volume, speaker gain and mic gain go into setStreamId, setGroupId and setChannelId,
            // and the send flag decides whether the render is enabled.
            localAudioPacketizer2.setStreamId(getVolume());
            localAudioPacketizer2.setGroupId(getSpeakerGain());
            localAudioPacketizer2.setChannelId(getMicGain());
            localAudioPacketizer2.setEnabled(isSendEnabled());
            // The render is registered before initialize, so onLinkDown can find and remove it
            // even if initialization fails below.
            MediaStreams.setRemoteAudioRender(paramStreamPairEvent.getState(), localAudioPacketizer2, paramStreamPairEvent.getCount());
            try
            {
               AudioFormatSpec localAudioFormatSpec1 = new AudioFormatSpec();
               localAudioFormatSpec1.setEncoding(this.localStream);
               localAudioFormatSpec1.setOptions(localMediaQueue);
               localAudioFormatSpec1.setSampleRate(localEncoderOption2.getClockRate());
               localAudioFormatSpec1.setChannels(localEncoderOption2.getChannels());
               localAudioPacketizer2.initialize(localAudioFormatSpec1);
            }
            catch (Exception localException1)
            {
               // A failed initialize is only logged; the render is still attached to the first
               // local audio track.
               Log2.logFatal("Could not initialize remote audio render provider.", localException1);
            }
            this.localStream.getAudioTracks()[0].addAudioSink(localAudioPacketizer2);
         }
         ArrayList localArrayList3 = new ArrayList();
         // Creates one decoder per matched pair, configured with that pair's format parameters. A
         // decoder that fails to build is logged and skipped, so the array can be shorter than the
         // match list.
         for (int k = 0; k < ListUtils.size(localArrayList2); k++)
         {
            Log2.logInfo("Creating audio decoder: {0}", new String[] { ((EncoderOption)ListUtils.wrap(localArrayList2).get(k)).getDescription() });
            try
            {
               AudioEncoder localAudioEncoder = ((EncoderOption)ListUtils.wrap(localArrayList2).get(k)).createEncoder(CodecType.Decoder, paramStreamPairEvent.getContext(), paramStreamPairEvent.getState(), paramStreamPairEvent.getState().getPeerId(), paramStreamPairEvent.getState().getData());
               localAudioEncoder.configure(((StreamFormat)ListUtils.wrap(localArrayList1).get(k)).getParameters());
               localArrayList3.add(localAudioEncoder);
            }
            catch (Exception localException2)
            {
               Log2.logFatal(StringUtils.format("Could not create audio decoder: {0}", ((EncoderOption)ListUtils.wrap(localArrayList2).get(k)).getDescription()), localException2);
            }
         }
         // The capture gets the decoders, the remote render (possibly null) and the jitter delay
         // bounds as they are at this moment.
         RemoteAudioCapture localRemoteAudioCapture = new RemoteAudioCapture(paramStreamPairEvent.getState(), paramStreamPairEvent.getFirst(), this, paramStreamPairEvent.getCount(), (AudioEncoder[])localArrayList3.toArray(new AudioEncoder[0]), localAudioPacketizer2, getMinJitterDelay(), getMaxJitterDelay());
         localRemoteAudioCapture.setMuted(isAudioMuted());
         localRemoteAudioCapture.setEnabled(isReceiveEnabled());
         try
         {
            // A start failure is logged and setup continues, so the track and local render are
            // still wired up.
            localRemoteAudioCapture.start();
         }
         catch (Exception localException3)
         {
          Log2.logFatal("Could not start remote audio capture provider.", localException3);
         }
         // This playback was produced earlier by onLinkInit; it is null when none could be
         // created.
         AudioPlayback localAudioPlayback = MediaStreams.getLocalAudioRender(paramStreamPairEvent.getState(), paramStreamPairEvent.getCount());
         if (localAudioPlayback != null)
         {
            try
            {
               AudioFormatSpec localAudioFormatSpec2 = new AudioFormatSpec();
               localAudioFormatSpec2.setEncoding(this.localStream);
               localAudioFormatSpec2.setOptions(localMediaQueue);
               localAudioFormatSpec2.setSampleRate(localEncoderOption2.getClockRate());
               localAudioFormatSpec2.setChannels(localEncoderOption2.getChannels());
               localAudioPlayback.initialize(localAudioFormatSpec2);
            }
            catch (Exception localException4)
            {
               Log2.logFatal("Could not initialize local audio render provider.", localException4);
            }
         }
         // The capture becomes the source of a new audio track, which is added to the link's media
         // queue.
         MediaTrack localMediaTrack = MediaTrack.newAudioTrack(localRemoteAudioCapture, false);
         if (localAudioPlayback != null)
            localMediaTrack.addAudioSink(localAudioPlayback);
         localMediaQueue.addAudioTrack(localMediaTrack);
      }
      catch (Exception localException5)
      {
         // Any failure not caught above aborts the rest of setup and is only logged.
         Log2.logFatal("Could not process audio stream link up event.", localException5);
      }
   }

   public static void registerCodec(String paramString, int paramInt1, int paramInt2, int paramInt3, ValueDelegate paramValuefactory, boolean paramBoolean)
      throws Exception
   {
      if (paramString == null)
         throw new Exception("Encoding name cannot be null.");
      // Clock rate must be non-negative; the channel count is not checked at all.
      if (paramInt1 < 0)
         throw new Exception("Clock rate cannot be negative.");
      // Only the upper bound is checked, so negative payload types, such as the -1 used by the
      // overloads, pass.
      if (paramInt3 > 127)
         throw new Exception("Static payload types cannot be greater than 127.");
      // Payload types 72 through 76 are rejected; for example 96 passes and 73 throws.
      if ((paramInt3 >= 72) && (paramInt3 <= 76))
         throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
      EncoderOption localEncoderOption = new EncoderOption();
      localEncoderOption.setName(paramString);
      localEncoderOption.setClockRate(paramInt1);
      localEncoderOption.setChannels(paramInt2);
      localEncoderOption.setPayloadType(paramInt3);
      localEncoderOption.setFactory(paramValuefactory);
      localEncoderOption.setActive(paramBoolean);
      // Lookup, removal and insertion happen under one lock, so no reader sees the old and new
      // registration at the same time.
      synchronized (codecLock)
      {
         Holder localHolder = new Holder(null);
         // getInto reports whether the description is already present and puts the existing
         // registration into the holder.
         boolean bool = MapUtil.getInto(codecRegistry, localEncoderOption.getDescription(), localHolder);
         EncoderOption localEncoderOption1 = (EncoderOption)localHolder.getValue();
         if (bool)
         {
            Log2.logTrace("Overwriting existing audio codec registration ({0}).", new String[] { localEncoderOption.getDescription() });
            // The old entry is removed from both lists because its active flag may differ from the
            // new one. The new entry then goes to the end of its list, so re-registering moves a
            // codec behind the others in that list.
            otherCodecs.remove(localEncoderOption1);
            preferredCodecs.remove(localEncoderOption1);
         }
         MapUtil.asMap(codecRegistry).put(localEncoderOption.getDescription(), localEncoderOption);
         // Active registrations are listed first in offered formats and in name lookups.
         if (localEncoderOption.isActive())
            preferredCodecs.add(localEncoderOption);
         else
            otherCodecs.add(localEncoderOption);
      }
   }

   public static void registerCodec(String paramString, int paramInt1, int paramInt2, ValueDelegate paramValuefactory, boolean paramBoolean)
      throws Exception
   {
      // Passes -1 as the payload type, which clears every payload-type check above.
      registerCodec(paramString, paramInt1, paramInt2, -1, paramValuefactory, paramBoolean);
   }

   public static void registerCodec(String paramString, int paramInt1, int paramInt2, int paramInt3, ValueDelegate paramValuefactory)
      throws Exception
   {
      // Defaults the active flag to false, so the registration goes to otherCodecs.
      registerCodec(paramString, paramInt1, paramInt2, paramInt3, paramValuefactory, false);
   }

   public static void registerCodec(String paramString, int paramInt1, int paramInt2, ValueDelegate paramValuefactory)
      throws Exception
   {
      // Defaults the payload type to -1 and the active flag to false.
      registerCodec(paramString, paramInt1, paramInt2, paramValuefactory, false);
   }

   public void setEnabled(boolean paramBoolean)
   {
      // Sets both directions at once; the values reach a link only when its onLinkUp runs.
      setSendEnabled(paramBoolean);
      setReceiveEnabled(paramBoolean);
   }

   public void setReceiveEnabled(boolean paramBoolean) {
      this.receiveEnabled = paramBoolean; } 
   public void setSendEnabled(boolean paramBoolean) {
      this.sendEnabled = paramBoolean; } 
   public void setMicGain(int paramInt) {
      // Floored at 0 only, so a value of 250 is kept as is.
      this.micGain = MathUtil.max(paramInt, 0); } 
   public void setSpeakerGain(int paramInt) {
      // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
      this.speakerGain = MathUtil.max(MathUtil.min(paramInt, 100), 0); } 
   public void setAudioMuted(boolean paramBoolean) {
      this.audioMuted = paramBoolean; } 
   public void setVolume(int paramInt) {
      this.volume = MathUtil.max(MathUtil.min(paramInt, 100), 0); } 
   public void setMinJitterDelay(int paramInt) {
      this.minJitterDelay = MathUtil.max(paramInt, 0); } 
   public void setMaxJitterDelay(int paramInt) {
      this.maxJitterDelay = MathUtil.max(paramInt, 0); }

   // Entry points for the link event handlers, which live in their own classes.
   static void access$3400(AudioStream paramAudioStream, StreamOffsetEvent paramStreamOffsetEvent) {
      paramAudioStream.onLinkDown(paramStreamOffsetEvent); }
   static void access$3500(AudioStream paramAudioStream, StreamSlotEvent paramStreamSlotEvent) {
      paramAudioStream.onLinkInit(paramStreamSlotEvent); }
   static void access$3600(AudioStream paramAudioStream, StreamPairEvent paramStreamPairEvent) {
      paramAudioStream.onLinkUp(paramStreamPairEvent); }

   public AudioStream(LocalMediaStream paramLocalMediaStream, boolean paramBoolean, StreamFormat[] paramArrayOfStreamFormat)
      throws Exception
   {
      // The base class is built before the null check, so a null localStream still runs the base
      // constructor before the exception is thrown.
      super(MediaKind.Audio, ProtocolType.Rtp, paramArrayOfStreamFormat, paramBoolean);
      if (paramLocalMediaStream == null)
         throw new Exception("localStream cannot be null.");
      this.localStream = paramLocalMediaStream;
      super.setPriority(50);
      // Handlers are added after localStream is set, because they read it when links start; each
      // handler gets this as both owner and stream.
      super.addLinkInitHandler(new LinkInitHandler(this, this));
      super.addLinkUpHandler(new LinkUpHandler(this, this));
      super.addLinkDownHandler(new LinkDownHandler(this, this));
   }

   /**
    * Registers the default PCMU and PCMA codecs, 8000 Hz mono with payload types 0 and 8, as
    * inactive, so any active registration comes ahead of them.
    */
   static
   {
      try {
         registerCodec(pcmuName, 8000, 1, pcmuPayloadType, new PcmuFactory(), false);
         registerCodec(pcmaName, 8000, 1, pcmaPayloadType, new PcmaFactory(), false);
      } catch (Exception ex) {
         // A failure is logged as a warning and the class still loads, possibly with no default
         // codecs.
         Log2.logWarn("Could not register default audio stream formats.", ex);
      }
   }

}
