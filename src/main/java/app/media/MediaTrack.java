/*
 * A track wraps one audio or video capture source, relays its frames to registered audio or video
 * sinks, and raises started, stopped, enabled, disabled and destroyed callbacks to subscribers.
 * The factory methods first build forwarder callbacks in initCapture and then attach the source;
 * attaching subscribes those forwarders, and they call back into the track's dispatch and event
 * methods. When the track was created with the video flag, frames are filtered per sink by the
 * node names on the event and passed through an encoder cached by factory name and container id.
 * Separate locks guard the sink lists and the encoder maps, and destroy runs only once, tearing
 * down sources, sinks and encoders before it drops the forwarders.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.CastUtil;
import app.network.CompositeHandler;
import app.network.Holder;
import app.network.Log2;
import app.network.MapUtil;
import app.network.NodeUtils;
import app.network.StringUtils;
import app.transport.Conference;
import app.transport.RtcpPacket;
import app.transport.Link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MediaTrack
{
	{
		// Runs on every construction, so destroyLock is non-null before destroy synchronizes on
		// it.
		destroyLock = new Object();
	}

	
	private Object destroyLock;

	/**
	 * Set to true under destroyLock by destroy and never reset by the shown code; it makes a
	 * second destroy call return early.
	 */
	private boolean destroying;

	public boolean getDestroying()
	{
		return destroying;

	}

	private void setDestroying(boolean value)
	{

		this.destroying = value;
	}

	private Callback2 onDestroyedHandler;

	public void addOnDestroyedHandler(Callback2 value)
	{

		// The stored value is whatever NodeUtils.merge builds from the current handler and the new
		// one; destroy invokes it once with this track.
		onDestroyedHandler = (Callback2) NodeUtils.merge(onDestroyedHandler, value);
	}

	public void removeOnDestroyedHandler(Callback2 value)
	{
		onDestroyedHandler = (Callback2) NodeUtils.split(onDestroyedHandler, value);
	}

	/**
	 * Set true or false by the audio and video started and stopped events, but only while hasAudio
	 * is true.
	 */
	private boolean started;

	public boolean getStarted()
	{
		return started;
	}

	/**
	 * Toggled by the enabled and disabled events from both audio sinks and video sinks, so it is
	 * not limited to audio.
	 */
	private boolean audioEnabled;

	public boolean getAudioEnabled()
	{
		return audioEnabled;
	}




	/**
	 * Keys are the factory name or "name:containerId"; entries are added lazily by the create
	 * methods, and destroy replaces each map with an empty one after closing every encoder.
	 */
	private HashMap audioEncoders = new HashMap();
	private HashMap videoEncoders = new HashMap();

	/**
	 * Each encoder map has its own lock; the create methods and destroy synchronize on it, so a
	 * lookup and its insertion happen together.
	 */
	private Object audioEncodersLock = new Object();
	private Object videoEncodersLock = new Object();

	private Callback2 onStartedHandler;

	public void addOnStartedHandler(Callback2 value)
	{

		onStartedHandler = (Callback2) NodeUtils.merge(onStartedHandler, value);
	}

	public void removeOnStartedHandler(Callback2 value)
	{
		onStartedHandler = (Callback2) NodeUtils.split(onStartedHandler, value);
	}

	private Callback2 onStoppedHandler;

	public void addOnStoppedHandler(Callback2 value)
	{

		onStoppedHandler = (Callback2) NodeUtils.merge(onStoppedHandler, value);
	}

	public void removeOnStoppedHandler(Callback2 value)
	{
		onStoppedHandler = (Callback2) NodeUtils.split(onStoppedHandler, value);
	}

	private Callback2 onAudioEnabledHandler;

	public void addOnAudioEnabledHandler(Callback2 value)
	{

		onAudioEnabledHandler = (Callback2) NodeUtils.merge(onAudioEnabledHandler, value);
	}

	public void removeOnAudioEnabledHandler(Callback2 value)
	{
		onAudioEnabledHandler = (Callback2) NodeUtils.split(onAudioEnabledHandler, value);
	}

	private Callback2 onAudioDisabledHandler;

	public void addOnAudioDisabledHandler(Callback2 value)
	{

		onAudioDisabledHandler = (Callback2) NodeUtils.merge(onAudioDisabledHandler, value);
	}

	public void removeOnAudioDisabledHandler(Callback2 value)
	{
		onAudioDisabledHandler = (Callback2) NodeUtils.split(onAudioDisabledHandler, value);
	}

	private MediaType mediaType;

	public MediaType getMediaType()
	{
		return mediaType;
	}

	private String mediaId;

	public String getMediaId()
	{
		return mediaId;
	}

	private CaptureMode captureMode;

	public CaptureMode getCaptureMode()
	{
		return captureMode;
	}

	/**
	 * The lists change only under their locks; readers take an array snapshot through
	 * getAudioSinks or getVideoSinks and iterate it without holding the lock.
	 */
	private ArrayList audioSinks = new ArrayList();
	private ArrayList videoSinks = new ArrayList();

	private Object audioSinksLock = new Object();
	private Object videoSinksLock = new Object();

	/**
	 * Reports only the first sink's gain. For example, sinks with gains 0.5 and 2 give 0.5; with
	 * no sinks the result is 1.
	 */
	public float getAudioGain()
	{

		AudioPlayback[] sinks = getAudioSinks();

		if (sinks != null && 0 < ByteArrays.length(sinks))
		{
			return sinks[0].getGain();
		}

		return 1;

	}

	/**
	 * Applies the gain to each sink in the current snapshot; a sink added afterwards keeps its own
	 * gain.
	 */
	public void setAudioGain(float value)
	{

		AudioPlayback[] sinks = getAudioSinks();

		if (sinks != null)
		{

			int sinkCount = ByteArrays.length(sinks);

			for (int sinkIndex = 0; sinkIndex < sinkCount; sinkIndex++)
			{
				AudioPlayback sink = sinks[sinkIndex];
				sink.setGain(value);
			}

		}

	}

	/**
	 * Mirroring is read only from a video source that CastUtil.castOrNull accepts as a
	 * RemoteVideoChannel; with no source, or any other kind of source, the result is false.
	 */
	public boolean getIsVideoMirrored()
	{

		VideoCapture source = getVideoSource();

		if (source != null)
		{
			RemoteVideoChannel mediaSource = (RemoteVideoChannel) CastUtil.castOrNull(source, RemoteVideoChannel.class);

			if (mediaSource != null)
			{
				return mediaSource.isMirrored();
			}

		}

		return false;

	}

	/**
	 * Does nothing unless the video source is a RemoteVideoChannel.
	 */
	public void setIsVideoMirrored(boolean value)
	{

		VideoCapture source = getVideoSource();

		if (source != null)
		{
			RemoteVideoChannel mediaSource = (RemoteVideoChannel) CastUtil.castOrNull(source, RemoteVideoChannel.class);

			if (mediaSource != null)
			{
				mediaSource.setMirrored(value);
			}

		}

	}

	/**
	 * Mute state is read only from a RemoteAudioCapture source; otherwise the result is false.
	 */
	public boolean getIsAudioMuted()
	{

		AudioCapture source = getAudioSource();

		if (source != null)
		{
			RemoteAudioCapture mediaSource = (RemoteAudioCapture) CastUtil.castOrNull(source, RemoteAudioCapture.class);

			if (mediaSource != null)
			{
				return mediaSource.isMuted();
			}

		}

		return false;

	}

	/**
	 * Does nothing unless the audio source is a RemoteAudioCapture.
	 */
	public void setIsAudioMuted(boolean value)
	{

		AudioCapture source = getAudioSource();

		if (source != null)
		{
			RemoteAudioCapture mediaSource = (RemoteAudioCapture) CastUtil.castOrNull(source, RemoteAudioCapture.class);

			if (mediaSource != null)
			{
				mediaSource.setMuted(value);
			}

		}

	}

	/**
	 * Reads the gain of the capture source, not of the sinks; a track with no audio source reports
	 * 1.
	 */
	public float getVolume()
	{

		AudioCapture source = getAudioSource();

		if (source != null)
		{
			return source.getGain();
		}

		return 1;

	}

	public void setVolume(float value)
	{

		AudioCapture source = getAudioSource();

		if (source != null)
		{
			source.setGain(value);
		}

	}


	/**
	 * Hooks the track's sink forwarders onto the sink's start and stop listeners before adding it,
	 * which relies on initCapture having created them. ArrayList accepts duplicates, so the same
	 * sink added twice is fed twice.
	 */
	void addAudioSink(AudioPlayback value)
	{

		synchronized (audioSinksLock)
		{

			value.addStartListener(audioSinkDataHandler);
			value.addStopListener(audioSinkEndHandler);

			audioSinks.add(value);
		}

	}

	/**
	 * Unhooks the forwarders and removes one occurrence; the result is false when the sink was not
	 * in the list.
	 */
	boolean detachAudioSink(AudioPlayback value)
	{
		synchronized (audioSinksLock)
		{

			value.removeStartListener(audioSinkDataHandler);
			value.removeStopListener(audioSinkEndHandler);

			return audioSinks.remove(value);
		}

	}

	/**
	 * The snapshot is a fresh array that is never null, so callers can iterate it while other
	 * threads add or detach sinks.
	 */
	AudioPlayback[] getAudioSinks()
	{
		synchronized (audioSinksLock)
		{
			return (AudioPlayback[]) audioSinks.toArray(new AudioPlayback[0]);
		}

	}

	
	/**
	 * Video counterpart of addAudioSink, guarded by videoSinksLock.
	 */
	void addVideoSink(VideoRenderProvider value)
	{

		synchronized (videoSinksLock)
		{

			value.addStartListener(videoSinkDataHandler);
			value.addStopListener(videoSinkEndHandler);

			videoSinks.add(value);
		}

	}

	
	/**
	 * Removes one occurrence after unhooking the forwarders; the result is false when the sink was
	 * absent.
	 */
	boolean detachVideoSink(VideoRenderProvider value)
	{
		synchronized (videoSinksLock)
		{

			value.removeStartListener(videoSinkDataHandler);
			value.removeStopListener(videoSinkEndHandler);

			return videoSinks.remove(value);
		}

	}

	
	/**
	 * Returns a fresh array copy that is never null.
	 */
	VideoRenderProvider[] getVideoSinks()
	{
		synchronized (videoSinksLock)
		{
			return (VideoRenderProvider[]) videoSinks.toArray(new VideoRenderProvider[0]);
		}

	}

	private AudioCapture source;

	AudioCapture getAudioSource()
	{
		return source;
	}

	
	private VideoCapture videoSource;

	
	/**
	 * Set true by both setAudioSource and setVideoSource and cleared when either is set to null,
	 * so it follows whichever setter ran last. Every event and dispatch method checks it first.
	 */
	private boolean hasAudio;

	
	VideoCapture getVideoSource()
	{
		return videoSource;
	}

	public boolean hasAudioSource()
	{
		return hasAudio;
	}

	/**
	 * Comes only from the isVideo flag given to initCapture. It selects the per-sink encoding path
	 * in both dispatch methods, rather than tracking whether a video source is attached.
	 */
	private boolean hasVideo;

	public boolean hasVideoSource()
	{
		return hasVideo;
	}

	
	/**
	 * Forwarder callbacks created in initCapture and registered on the sources and sinks; destroy
	 * sets them all to null.
	 */
	private Callback2 audioDataHandler;
	private Callback2 videoDataHandler;

	private Callback2 audioStartHandler;
	private Callback2 videoStartHandler;

	private Callback2 audioStopHandler;
	private Callback2 videoStopHandler;

	private Callback2 audioSinkDataHandler;
	private Callback2 videoSinkDataHandler;

	private Callback2 audioSinkEndHandler;
	private Callback2 videoSinkEndHandler;

	private Callback2 audioEndHandler;
	private Callback2 videoEndHandler;
	/**
	 * Runs with this track and the event before any sink receives the frame.
	 */
	private CompositeHandler audioFrameHandler;

	public void addAudioFrameHandler(CompositeHandler value)
	{

		audioFrameHandler = (CompositeHandler) NodeUtils.merge(audioFrameHandler, value);
	}

	public void removeAudioFrameHandler(CompositeHandler value)
	{
		audioFrameHandler = (CompositeHandler) NodeUtils.split(audioFrameHandler, value);
	}

	private CompositeHandler videoFrameHandler;

	public void addVideoFrameHandler(CompositeHandler value)
	{

		videoFrameHandler = (CompositeHandler) NodeUtils.merge(videoFrameHandler, value);
	}

	public void removeVideoFrameHandler(CompositeHandler value)
	{
		videoFrameHandler = (CompositeHandler) NodeUtils.split(videoFrameHandler, value);
	}

	/**
	 * Tears the track down once: it detaches the sources, releases the sinks, closes the encoders
	 * and then notifies the destroyed handlers.
	 */
	void destroy()
	{

		// The check and the set happen under one lock, so only the first caller proceeds; later or
		// concurrent callers return at once, even while the first one's teardown is still running.
		synchronized (destroyLock)
		{

			if (getDestroying())
			{
				return;
			}

			setDestroying(true);
		}

		try
		{

			// The setters unhook and close each existing source and clear hasAudio, which makes
			// the event and dispatch methods no-ops from here on.
			setAudioSource((AudioCapture) null);
			setVideoSource((VideoCapture) null);

			synchronized (audioSinksLock)
			{

				ArrayList sinksRef = audioSinks;
				int sinksCount = sinksRef.size();

				for (int sinkIndex = 0; sinkIndex < sinksCount; sinkIndex++)
				{
					AudioPlayback sink = (AudioPlayback) sinksRef.get(sinkIndex);
					// Each audio sink gets openPlayback; afterwards the list is replaced with an
					// empty one rather than cleared.
					sink.openPlayback();
				}

				audioSinks = new ArrayList();
			}

			synchronized (videoSinksLock)
			{

				ArrayList sinksRef2 = videoSinks;
				int sinksCount2 = sinksRef2.size();

				for (int sinkIndex2 = 0; sinkIndex2 < sinksCount2; sinkIndex2++)
				{
					VideoRenderProvider sink2 = (VideoRenderProvider) sinksRef2.get(sinkIndex2);
					sink2.tryStop();
				}

				videoSinks = new ArrayList();
			}

			synchronized (audioEncodersLock)
			{

				// A failing close is logged and the loop continues, so the remaining encoders
				// still get closed.
				Iterator encodersIter = MapUtil.values(audioEncoders).iterator();

				while (encodersIter.hasNext())
				{

					AudioEncoder encoder = (AudioEncoder) encodersIter.next();
					Log2.logInfo("Destroying audio encoder: {0}", new String[]{encoder.getDescription()});

					try
					{
						encoder.close();
					} catch (Exception e)
					{
						Log2.logFatal(StringUtils.format("Could not destroy audio encoder: {0}", (Object) encoder.getDescription()), e);
					}

				}

				audioEncoders = new HashMap();
			}

			synchronized (videoEncodersLock)
			{

				Iterator encodersIter2 = MapUtil.values(videoEncoders).iterator();

				while (encodersIter2.hasNext())
				{

					VideoCodec encoder = (VideoCodec) encodersIter2.next();
					Log2.logInfo("Destroying video encoder: {0}", new String[]{encoder.getDescription()});

					try
					{
						encoder.close();
					} catch (Exception e)
					{
						Log2.logFatal(StringUtils.format("Could not destroy video encoder: {0}", (Object) encoder.getDescription()), e);
					}

				}

				videoEncoders = new HashMap();
			}

			// The destroyed handlers run after the sources, sinks and encoders are gone, but
			// before the forwarder fields are nulled.
			if (onDestroyedHandler != null)
			{
				onDestroyedHandler.invoke(this);
			}

			audioDataHandler = null;
			videoDataHandler = null;

			audioStartHandler = null;
			videoStartHandler = null;

			audioStopHandler = null;
			videoStopHandler = null;

			audioSinkDataHandler = null;
			videoSinkDataHandler = null;

			audioSinkEndHandler = null;
			videoSinkEndHandler = null;

			audioEndHandler = null;
			videoEndHandler = null;

		} catch (Exception e)
		{
			// Any other failure in teardown ends up here; destroying stays true, so destroy will
			// not run again.
			Log2.logFatal("Could not end media track.", e);
		}

	}

	/**
	 * Must run before a source is attached, because the source setters register these forwarders.
	 * Every forwarder receives this track for both of its constructor arguments.
	 */
	private void initCapture(boolean isVideo)
	{

		setHasVideo(isVideo);
		

		audioDataHandler = new AudioFrameForwarder(this, this);
		videoDataHandler = new VideoFrameForwarder(this, this);

		audioStartHandler = new AudioStartForwarder(this, this);
		videoStartHandler = new VideoStartForwarder(this, this);

		audioStopHandler = new AudioStopForwarder(this, this);
		videoStopHandler = new VideoStopForwarder(this, this);

		audioSinkDataHandler = new AudioSinkDataForwarder(this, this);
		videoSinkDataHandler = new VideoSinkDataForwarder(this, this);

		audioSinkEndHandler = new AudioSinkEndForwarder(this, this);
		videoSinkEndHandler = new VideoSinkEndForwarder(this, this);

		audioEndHandler = new AudioEndForwarder(this, this);
		videoEndHandler = new VideoEndForwarder(this, this);

	}


	/**
	 * Ignored unless hasAudio is true; otherwise it marks the track as started and notifies the
	 * started handlers.
	 */
	void onAudioStarted(ProviderReference event)
	{

		if (hasAudioSource())
		{

			this.started = true;

			if (onStartedHandler != null)
			{
				onStartedHandler.invoke(this);
			}

		}

	}

	void onAudioStopped(StoppedEvent event)
	{

		if (hasAudioSource())
		{

			this.started = false;

			if (onStoppedHandler != null)
			{
				onStoppedHandler.invoke(this);
			}

		}

	}

	/**
	 * The end of the audio source destroys the whole track, including all video sinks and
	 * encoders.
	 */
	void onAudioSourceEnded(ProviderHolder event)
	{
		destroy();

	}

	/**
	 * Passes one captured audio frame to the frame handlers and then to the sinks, on either the
	 * plain path or the per-sink encoding path.
	 */
	void dispatchAudioFrame(ProcessEvent event)
	{

		if (hasAudioSource())
		{

			if (audioFrameHandler != null)
			{
				audioFrameHandler.handle(this, event);
			}

			AudioPlayback[] sinks = getAudioSinks();
			boolean hasSession;

			if (hasVideoSource())
			{

				// In this mode every sink must be a RemoteAudioRender. Any other type fails the
				// cast, and the forwarder swallows the error, so the remaining sinks miss that
				// frame.
				int sinksCount = sinks.length;

				for (int sinkIndex = 0; sinkIndex < sinksCount; sinkIndex++)
				{

					AudioPlayback sinkAbs = sinks[sinkIndex];
					RemoteAudioRender sink = (RemoteAudioRender) sinkAbs;
					String container = null;
					Object containerData = null;
					Link session = null;
					String[] nodes = event.getNames();

					hasSession = true;

					// When the event names containers, only sinks whose container id is listed are fed.
					if (nodes != null && sink.getSession() != null)
					{

						session = sink.getSession();
						container = session.getPeerId();
						containerData = session.getData();

						boolean matchFound = false;
						int nodesCount = ByteArrays.length(nodes);

						for (int nodeIndex = 0; nodeIndex < nodesCount; nodeIndex++)
						{

							String nodeRef = nodes[nodeIndex];

							// Null-safe equality: a null peer id matches only a null entry in the
							// names array.
							if (container == null ? container == nodeRef : container.equals(nodeRef))
							{
								matchFound = true;
								break;
							}

						}

						// For example, a sink whose peer id is "b" is fed for names ["a","b"] and
						// skipped for ["a"]. When the names are null, every sink is fed with
						// session and container left null, so the encoder key is the factory name
						// alone.
						hasSession = matchFound;

					}

					if (hasSession)
					{

						// Encoders are shared by all sinks with the same factory and container. A
						// null result, for example after a failed creation, means this sink gets
						// nothing for the frame.
						AudioEncoder encoder = createAudioEncoder(sink.getFactory(), sink.getSink(), session, container, containerData);

						if (encoder != null)
						{

							RtcpPacket[] packets = sink.takePackets();

							// RTCP from the sink reaches the encoder only when the sink yields
							// some.
							if (packets != null)
							{
								encoder.processRtcp(packets);
							}

							// For a sink that is not enabled, the frame's loadCached runs with the
							// encoder before the frame is played.
							if (!sink.isEnabled())
							{
								event.getFrame().loadCached(encoder);
							}

							sink.playFrame(event.getFrame());
						}

					}

				}

			} else
			{

				// Without the video flag, every sink gets the raw frame, with no node filtering
				// and no encoder.
				int sinksCount = sinks.length;

				for (int sinkIndex = 0; sinkIndex < sinksCount; sinkIndex++)
				{
					AudioPlayback sink = sinks[sinkIndex];
					sink.playFrame(event.getFrame());
				}

			}

		}

	}

	void onAudioEnabledEvent(PlaybackStartedEvent event)
	{

		if (hasAudioSource())
		{

			this.audioEnabled = true;

			if (onAudioEnabledHandler != null)
			{
				onAudioEnabledHandler.invoke(this);
			}

		}

	}

	void onAudioDisabledEvent(PlaybackStoppedEvent event)
	{

		if (hasAudioSource())
		{

			this.audioEnabled = false;

			if (onAudioDisabledHandler != null)
			{
				onAudioDisabledHandler.invoke(this);
			}

		}

	}

	/**
	 * This is also gated on hasAudio, which setVideoSource sets, so a track built around a video
	 * source still raises its started handlers.
	 */
	void onVideoStarted(StartedEvent event)
	{

		if (hasAudioSource())
		{

			this.started = true;

			if (onStartedHandler != null)
			{
				onStartedHandler.invoke(this);
			}

		}

	}

	void onVideoStopped(VideoStoppedEvent event)
	{

		if (hasAudioSource())
		{

			this.started = false;

			if (onStoppedHandler != null)
			{
				onStoppedHandler.invoke(this);
			}

		}

	}

	void onVideoSourceEnded(ReleasedEvent event)
	{
		destroy();

	}

	/**
	 * Video counterpart of dispatchAudioFrame. With the video flag, a sink that is not a
	 * VideoFecPacketizer raises a ClassCastException, which leaves this method and skips the
	 * remaining sinks for that frame.
	 */
	void dispatchVideoFrame(FrameReceivedEvent event)
	{

		if (hasAudioSource())
		{

			if (videoFrameHandler != null)
			{
				videoFrameHandler.handle(this, event);
			}

			VideoRenderProvider[] sinks = getVideoSinks();
			boolean hasSession;

			if (hasVideoSource())
			{

				int sinksCount = sinks.length;

				for (int sinkIndex = 0; sinkIndex < sinksCount; sinkIndex++)
				{

					VideoRenderProvider sinkAbs = sinks[sinkIndex];
					VideoFecPacketizer sink = (VideoFecPacketizer) sinkAbs;
					String container = null;
					Object containerData = null;
					Link session = null;
					String[] nodes = event.getNames();

					hasSession = true;

					// When the event names containers, only sinks whose container id is listed are fed.
					if (nodes != null && sink.getRemote() != null)
					{

						session = sink.getRemote();
						container = session.getPeerId();
						containerData = session.getData();

						boolean matchFound = false;
						int nodesCount = ByteArrays.length(nodes);

						for (int nodeIndex = 0; nodeIndex < nodesCount; nodeIndex++)
						{

							String nodeRef = nodes[nodeIndex];

							if (container == null ? container == nodeRef : container.equals(nodeRef))
							{
								matchFound = true;
								break;
							}

						}

						hasSession = matchFound;

					}

					if (hasSession)
					{

						VideoCodec encoder = createVideoEncoder(sink.getCodecFactory(), sink.getSink(), session, container, containerData);

						if (encoder != null)
						{

							// RTCP packets drained from the sink are passed to the encoder only
							// when the sink returns some.
							RtcpPacket[] packets = sink.drainOutput();

							if (packets != null)
							{
								encoder.processRtcp(packets);
							}

							// When FEC is not enabled on the sink, the frame is encoded with the
							// cached encoder before it is rendered.
							if (!sink.isFecEnabled())
							{
								event.getFrame().encode(encoder);
							}

							sink.renderFrame(event.getFrame());
						}

					}

				}

			} else
			{

				int sinksCount = sinks.length;

				for (int sinkIndex = 0; sinkIndex < sinksCount; sinkIndex++)
				{
					VideoRenderProvider sink = sinks[sinkIndex];
					sink.renderFrame(event.getFrame());
				}

			}

		}

	}

	/**
	 * Video sink enable and disable events update the same audioEnabled flag and call the same
	 * audio handlers as the audio sink events.
	 */
	void onVideoEnabledEvent(StartEvent event)
	{

		if (hasAudioSource())
		{

			this.audioEnabled = true;

			if (onAudioEnabledHandler != null)
			{
				onAudioEnabledHandler.invoke(this);
			}

		}

	}

	void onVideoDisabledEvent(StopEvent event)
	{

		if (hasAudioSource())
		{

			this.audioEnabled = false;

			if (onAudioDisabledHandler != null)
			{
				onAudioDisabledHandler.invoke(this);
			}

		}

	}



	// Encoders are cached per factory name and container id.
	private AudioEncoder createAudioEncoder(EncoderOption container, Conference session, Link remote, String containerId, Object containerData)
	{

		// Key example: a factory named "x" with container "p1" gives the key "x:p1"; with no
		// containerId the key is just "x".
		synchronized (audioEncodersLock)
		{

			String key = container.getName();

			if (containerId != null)
			{
				key = StringUtils.concat(key, ":", containerId);
			}

			Holder encoderRef = new Holder(null);
			// Creation happens only when getInto reports no entry. A creation that throws stores
			// nothing, so the next frame for that key tries again and logs again.
			boolean hasExisting = MapUtil.getInto(audioEncoders, key, encoderRef);
			AudioEncoder encoder = (AudioEncoder) encoderRef.getValue();

			if (!hasExisting)
			{

				Log2.logInfo("Creating audio encoder: {0}", new String[]{key});

				try
				{
					encoder = container.createEncoder(CodecType.Encoder, session, remote, containerId, containerData);
					MapUtil.asMap(audioEncoders).put(key, encoder);
				} catch (Exception e)
				{
					Log2.logFatal(StringUtils.format("Could not create audio encoder: {0}", (Object) key), e);
				}

			}

			return encoder;
		}

	}

	private VideoCodec createVideoEncoder(VideoCodecEntry encoderFactory, Conference session, Link remote, String containerId, Object containerData)
	{

		synchronized (videoEncodersLock)
		{

			// Uses the same key scheme as createAudioEncoder; the encoder is built through the
			// factory's createDecoder with CodecType.Encoder.
			String key = encoderFactory.getName();

			if (containerId != null)
			{
				key = StringUtils.concat(key, ":", containerId);
			}

			Holder encoderRef = new Holder(null);
			boolean hasExisting = MapUtil.getInto(videoEncoders, key, encoderRef);
			VideoCodec encoder = (VideoCodec) encoderRef.getValue();

			if (!hasExisting)
			{

				Log2.logInfo("Creating video encoder: {0}", new String[]{key});

				try
				{
					encoder = encoderFactory.createDecoder(CodecType.Encoder, session, remote, containerId, containerData);
					MapUtil.asMap(videoEncoders).put(key, encoder);
				} catch (Exception e)
				{
					Log2.logFatal(StringUtils.format("Could not create video encoder: {0}", (Object) key), e);
				}

			}

			return encoder;
		}

	}

	/**
	 * initCapture runs first so the forwarders exist when setAudioSource registers them; isVideo
	 * chooses the dispatch path.
	 */
	static MediaTrack newAudioTrack(AudioCapture value, boolean isVideo)
	{

		MediaTrack track = new MediaTrack();

		track.initCapture(isVideo);
		track.setAudioSource(value);

		return track;

	}

	/**
	 * Same order as newAudioTrack, with the capture attached as the video source.
	 */
	static MediaTrack newVideoTrack(VideoCapture value, boolean isVideo)
	{

		MediaTrack track = new MediaTrack();

		track.initCapture(isVideo);
		track.setVideoSource(value);

		return track;

	}

	/**
	 * Calls start on the audio source and startVideo on the video source and returns the last
	 * result obtained, so with both present the video result wins. With neither present it returns
	 * true.
	 */
	public boolean isAudioCaptureDisabled()
	{

		boolean disabled = true;

		AudioCapture audioSource = getAudioSource();

		if (audioSource != null)
		{
			disabled = audioSource.start();
		}

		VideoCapture videoSource = getVideoSource();

		if (videoSource != null)
		{
			disabled = videoSource.startVideo();
		}

		return disabled;

	}

	/**
	 * Mirrors isAudioCaptureDisabled using stop and stopVideo, with the same rule that the last
	 * result wins.
	 */
	public boolean isVideoCaptureDisabled()
	{

		boolean disabled = true;

		AudioCapture audioSource = getAudioSource();

		if (audioSource != null)
		{
			disabled = audioSource.stop();
		}

		VideoCapture videoSource = getVideoSource();

		if (videoSource != null)
		{
			disabled = videoSource.stopVideo();
		}

		return disabled;

	}

	/**
	 * Calls stop on the audio sinks and then on the video sinks, and stops calling it after the
	 * first false. For example, with audio sinks A, B and C where B.stop() returns false, C is
	 * never stopped, no video sink is stopped, and the result is false. With no sinks at all the
	 * result is true.
	 */
	public boolean isVideoDrained()
	{

		boolean disabled = true;

		AudioPlayback[] aSinks = getAudioSinks();
		boolean hasSinks = true;

		if (aSinks != null)
		{

			AudioPlayback[] sinksRef = aSinks;
			hasSinks = true;
			int sinksLength = sinksRef.length;

			for (int sinkIndex2 = 0; sinkIndex2 < sinksLength; sinkIndex2++)
			{

				AudioPlayback sink2 = sinksRef[sinkIndex2];

				if (hasSinks && sink2.stop())
				{
					hasSinks = true;
				} else
				{
					hasSinks = false;
				}

			}

		}

		disabled = hasSinks;

		VideoRenderProvider[] vSinks = getVideoSinks();
		boolean hasDrainedVideo = disabled;

		if (vSinks != null)
		{

			VideoRenderProvider[] sinksRef2 = vSinks;
			int sinksLength = sinksRef2.length;

			for (int sinkIndex = 0; sinkIndex < sinksLength; sinkIndex++)
			{

				VideoRenderProvider sink = sinksRef2[sinkIndex];

				if (hasDrainedVideo && sink.stop())
				{
					hasDrainedVideo = true;
				} else
				{
					hasDrainedVideo = false;
				}

			}

		}

		disabled = hasDrainedVideo;
		return disabled;

	}

	/**
	 * Same short-circuit walk as isVideoDrained, but calling start on each sink.
	 */
	public boolean isAudioDrained()
	{

		boolean disabled = true;

		AudioPlayback[] aSinks = getAudioSinks();
		boolean hasSinks = true;

		if (aSinks != null)
		{

			AudioPlayback[] sinksRef = aSinks;
			hasSinks = true;
			int sinksLength = sinksRef.length;

			for (int sinkIndex2 = 0; sinkIndex2 < sinksLength; sinkIndex2++)
			{

				AudioPlayback sink2 = sinksRef[sinkIndex2];

				if (hasSinks && sink2.start())
				{
					hasSinks = true;
				} else
				{
					hasSinks = false;
				}

			}

		}

		disabled = hasSinks;

		VideoRenderProvider[] vSinks = getVideoSinks();
		boolean hasDrainedVideo = disabled;

		if (vSinks != null)
		{

			VideoRenderProvider[] sinksRef2 = vSinks;
			int sinksLength = sinksRef2.length;

			for (int sinkIndex = 0; sinkIndex < sinksLength; sinkIndex++)
			{

				VideoRenderProvider sink = sinksRef2[sinkIndex];

				if (hasDrainedVideo && sink.start())
				{
					hasDrainedVideo = true;
				} else
				{
					hasDrainedVideo = false;
				}

			}

		}

		disabled = hasDrainedVideo;
		return disabled;

	}

	/**
	 * Each sink's failure is logged separately, so the remaining sinks still receive the buffer.
	 */
	public void renderAudio(AudioBuffer renderBuffer)
	{

		AudioPlayback[] audioSinks = getAudioSinks();

		int sinkLength = audioSinks.length;

		for (int sinkIndex = 0; sinkIndex < sinkLength; sinkIndex++)
		{

			AudioPlayback sink = audioSinks[sinkIndex];

			try
			{
				sink.writeFrame(renderBuffer);
			} catch (Exception e)
			{
				Log2.logFatal("Could not render audio.", e);
			}

		}

	}

	/**
	 * Each sink's failure is logged separately, so drawing continues with the next sink.
	 */
	public void renderVideo(VideoFrame videoFrame)
	{

		VideoRenderProvider[] videoSinks = getVideoSinks();

		for (VideoRenderProvider sink : videoSinks)
		{

			try
			{
				sink.drawFrame(videoFrame);
			} catch (Exception e)
			{
				Log2.logFatal("Could not render video.", e);
			}

		}

	}

	private void setMediaId(String value)
	{
		this.mediaId = value;
	}

	private void setMediaType(MediaType value)
	{
		this.mediaType = value;
	}

	private void setCaptureMode(CaptureMode value)
	{
		this.captureMode = value;
	}

	/**
	 * Acts only when the new value differs from the current source under null-safe equals. The old
	 * source is unhooked before closeLine and beginProcessing are called on it, and a failure
	 * there is logged without stopping the swap. A new source sets the media type to Audio and the
	 * media id to its description.
	 */
	private void setAudioSource(AudioCapture value)
	{

		if (this.source == null ? this.source != value : !this.source.equals(value))
		{

			if (this.source != null)
			{

				this.source.removeFrameListener(audioDataHandler);

				this.source.removeStartedListener(audioStartHandler);
				this.source.removeStoppedListener(audioStopHandler);

				this.source.removeStartListener(audioEndHandler);

				try
				{
					this.source.closeLine();
					this.source.beginProcessing();
				} catch (Exception e)
				{
					Log2.logFatal("Could not stop/destroy previous audio capture.", e);
				}

			}

			this.source = value;

			if (this.source != null)
			{

				this.source.addFrameListener(audioDataHandler);

				this.source.addStartedListener(audioStartHandler);
				this.source.addStoppedListener(audioStopHandler);

				this.source.addStartListener(audioEndHandler);

				this.setMediaType(MediaType.Audio);
				this.setMediaId(this.source.getDescription());
				this.setHasAudio(true);

			} else
			{
				this.setHasAudio(false);
			}

		}

	}

	/**
	 * Same swap as setAudioSource, but stopInternal and release are called on the old source. A
	 * new source sets the media type to Video, takes its device name as the media id, and sets
	 * hasAudio to true.
	 */
	void setVideoSource(VideoCapture value)
	{

		if (this.videoSource == null ? this.videoSource != value : !this.videoSource.equals(value))
		{

			if (this.videoSource != null)
			{

				this.videoSource.removeFrameListener(videoDataHandler);

				this.videoSource.removeStartedListener(videoStartHandler);
				this.videoSource.removeStopListener(videoStopHandler);

				this.videoSource.removeReleasedListener(videoEndHandler);

				try
				{
					this.videoSource.stopInternal();
					this.videoSource.release();
				} catch (Exception e)
				{
					Log2.logFatal("Could not stop/destroy previous video capture.", e);
				}

			}

			this.videoSource = value;

			if (this.videoSource != null)
			{

				this.videoSource.addFrameListener(videoDataHandler);

				this.videoSource.addStartedListener(videoStartHandler);
				this.videoSource.addStopListener(videoStopHandler);

				this.videoSource.addReleasedListener(videoEndHandler);

				this.setMediaType(MediaType.Video);
				this.setMediaId(this.videoSource.getDeviceName());
				this.setHasAudio(true);

			} else
			{
				this.setHasAudio(false);
			}

		}

	}

	private void setHasAudio(boolean value)
	{
		this.hasAudio = value;
	}

	private void setHasVideo(boolean value)
	{
		this.hasVideo = value;
	}

}
