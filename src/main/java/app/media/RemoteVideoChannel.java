/*
 * Receives video RTP and RTCP from a Link and emits frames through VideoCapture notifications.
 * startCapture registers listeners that forward into handleFrame and handleRtcpFrame. Each RTP
 * packet passes through a per-payload-type JitterBuffer, then a sequence-gap check that may send a
 * throttled PLI, then either the FEC receiver for the RED payload type or decodePacket. Packets
 * that FecReceiver emits come back through VideoRawPacketListener into handleRawPacket and are
 * decoded directly. referenceSequence and lastKeyframeRequestMs carry state between calls.
 */
package app.media;

import app.transport.RawPacket;
import app.network.ByteArrays;
import app.network.Integers;
import app.network.Callback2;
import app.network.DateUtils;
import app.network.Holder;
import app.network.Integers;
import app.network.Log2;
import app.network.MapUtil;
import app.network.StringUtils;
import app.transport.Batch;
import app.transport.Record;
import app.transport.Link;
import app.transport.MediaKind;
import app.transport.PictureLossIndication;
import app.transport.RtcpPacket;
import app.transport.RtpDatagram;
import app.transport.MediaStream;

import java.util.HashMap;

class RemoteVideoChannel extends app.media.VideoCapture
{
	/**
	 * Per instance, so each channel throttles its own PLIs. It holds the tick count of the last
	 * PLI sent.
	 */
	private long lastKeyframeRequestMs = -1;

	private boolean passThrough;
	private VideoCodec[] decoders;
	private boolean reorderingAllowed;
	private Link transport;
	private MediaStream sink;
	private VideoFecPacketizer rtcpHandler;
	private VideoStream streamConfig;
	private int payloadType;
	/**
	 * Filled together with jitterBuffers in the constructor under the same string key, so a
	 * payload type has a jitter buffer exactly when it has a decoder.
	 */
	private HashMap decodersByPayloadType = new HashMap();
	private HashMap jitterBuffers = new HashMap();

	/**
	 * -1 until the first packet reaches computeSequenceGap, which updates it on every packet after
	 * that.
	 */
	private int referenceSequence = -1;
	/**
	 * These stay 0 unless the constructor finds a decoder whose normalized encoding name is the
	 * RED or ULPFEC codec name.
	 */
	private int redPayloadType;
	private int fecPayloadType;
	private FecReceiver fecReceiver;

	private Callback2 frameListener2;
	private Callback2 rtcpListener;

	@Override
	public void onRelease()
	{
		final VideoCodec[] array = getDecoders();
		final VideoCodec[] arr = array;
		// Each decoder is closed in turn; a failure is logged and does not stop the rest.
		for(int i = 0; i < array.length; ++i)
		{
			final VideoCodec decoder = arr[i];
			Log2.logInfo("Destroying video decoder: {0}", new String[]
				{
					decoder.getDescription()
				});
			try
			{
				decoder.close();
			}
			catch(final Exception ex)
			{
				Log2.logFatal(StringUtils.format("Could not destroy video decoder: {0}", decoder.getDescription()), ex);
			}
		}
	}

	void handleRawPacket(final RawPacket packet)
		throws Exception
	{
		// Packets from the FEC receiver enter here and go straight to decodePacket, skipping the
		// jitter buffer and gap check. A null from parse drops the packet.
		final RtpDatagram turnPacket = RtpDatagram.parse(packet.getData());
		if(turnPacket != null)
		{
			decodePacket(turnPacket);
		}
	}

	public boolean isPassThrough()
	{
		return passThrough;
	}

	public VideoCodec[] getDecoders()
	{
		return decoders;
	}

	@Override
	public String[] getDeviceNames()
	{
		// The link's peer id is the only device name; with no link the result is an empty array.
		return getTransport() == null ? new String[0] : new String[]{getTransport().getPeerId()};
	}

	private boolean mirrored;

	public boolean isMirrored()
	{
		return mirrored;
	}

	public void setMirrored(final boolean value)
	{
		mirrored = value;
	}

	public boolean isReorderingAllowed()
	{
		return reorderingAllowed;
	}

	@Override
	public int getMaxWidth()
	{
		return 0;
	}

	@Override
	public String getDeviceName()
	{
		final java.util.ArrayList list = new java.util.ArrayList();
		final VideoCodec[] array = getDecoders();
		final VideoCodec[] arr = array;
		for(int i = 0; i < array.length; ++i)
		{
			final VideoCodec decoder = arr[i];
			list.add(decoder.getEncodingName());
		}
		// Joins each decoder's encoding name, e.g. two decoders named X and Y yield "Remote Video
		// Capture (X, Y)".
		return StringUtils.format("Remote Video Capture ({0})", StringUtils.join(", ", (String[])list.toArray(new String[0])));
	}

	public Link getTransport()
	{
		return transport;
	}

	public MediaStream getSink()
	{
		return sink;
	}

	@Override
	public java.lang.Object getRawFrame()
	{
		return null;
	}

	@Override
	public int getMaxHeight()
	{
		return 0;
	}

	public VideoFecPacketizer getRtcpHandler()
	{
		return rtcpHandler;
	}

	public VideoStream getStreamConfig()
	{
		return streamConfig;
	}

	public int getPayloadType()
	{
		return payloadType;
	}

	@Override
	public void configure(final CaptureSettings configuration)
	{
	}

	void handleRtcpFrame(final Batch frame)
	{
		try
		{
			final MediaKind kind = frame.getInfo().getUsage();
			if(kind != null ? kind.equals(MediaKind.Video) : kind == MediaKind.Video)
			{
				// RTCP reaches the decoders only while isStarted() returns false; the RTCP handler
				// below receives it either way.
				if(!super.isStarted())
				{
					final VideoCodec[] array = getDecoders();
					final VideoCodec[] arr = array;
					for(int i = 0; i < array.length; ++i)
					{
						final VideoCodec decoder = arr[i];
						decoder.processRtcp(frame.getItems());
					}
				}

				if(getRtcpHandler() != null)
				{
					// When an RTCP handler is set, it gets the items of every video-usage batch.
					getRtcpHandler().addExtensions(frame.getItems());
				}
			}
		}
		catch(final Exception ex)
		{
			Log2.logFatal("Could not capture remote video RTCP frame.", ex);
		}
	}

	void handleFrame(final Record frame)
	{
		try
		{
			final MediaKind kind;
			// Frames are handled only while isStarted() is false, the usage is Video and getSize()
			// equals the configured payload type.
			if(!super.isStarted())
			{
				if((kind = frame.getInfo().getUsage()) != null ? kind.equals(MediaKind.Video) : kind == MediaKind.Video)
				{
					if(frame.getSize() == getPayloadType())
					{
						final Holder bufferHolder = new Holder(null);
						final boolean haveBuffer = MapUtil.getInto(this.jitterBuffers, Integers.asString(frame.getHead().getPayloadType()), bufferHolder);
						final JitterBuffer buffer = (JitterBuffer)bufferHolder.getValue();
						if(haveBuffer)
						{
							// A refused packet is logged and dropped, but the buffer is still
							// drained below, so packets that are ready still go out.
							if(!buffer.offer(frame.getHead()))
							{
								Log2.logWarn("Discarding late video packet.");
							}

							// Drained packets come out in sequence order, so arrivals that are out
							// of order within the buffer do not count as gaps.
							final RtpDatagram[] packets = buffer.drainExpired();
							final RtpDatagram[] array = packets;
							final RtpDatagram[] arr = array;
							for(int i = 0; i < array.length; ++i)
							{
								final RtpDatagram drained = arr[i];
								handleMediaPacket(drained);
							}
						}
						else
						{
							// No jitter buffer means no decoder is registered for this payload
							// type; the packet skips buffering and goes straight to
							// handleMediaPacket.
							handleMediaPacket(frame.getHead());
						}
					}
				}
			}
		}
		catch(final Exception ex)
		{
			Log2.logFatal("Could not capture remote video frame.", ex);
		}
	}

	private void handleMediaPacket(final RtpDatagram packet)
		throws Exception
	{
		// E.g. reference 100 and packet 103 give 3 - 1 = 2 skipped packets; packet 101 gives 0,
		// and so does the very first packet.
		final int sequenceGap = computeSequenceGap(packet);
		if(sequenceGap > 0 && !isReorderingAllowed())
		{
			// Any gap sends a PLI, subject to this channel's throttle, unless reordering is allowed.
			requestKeyframe(packet.getSsrc(), "Packet sequence violated.");
		}

		if(packet.getPayloadType() == this.redPayloadType)
		{
			try
			{
				// The whole RTP packet is serialized and handed to the FEC receiver with the RED
				// and ULPFEC payload types; processFec runs only if the add succeeded.
				final byte[] raw = packet.toBytes();
				if(!this.fecReceiver.addRedPacket(this.redPayloadType, packet.getSequence(), raw, raw.length, this.fecPayloadType))
				{
					Log2.logVerbose("Could not add received RED packet for video stream.");
				}
				else if(!this.fecReceiver.processFec())
				{
					Log2.logVerbose("Could not process received FEC for video stream.");
				}
			}
			catch(final Exception ex)
			{
				// RED failures are logged and swallowed here, so the packet does not reach
				// handleFrame's handler.
				Log2.logFatal("An exception occurred while processing a RED packet.", ex);
			}
		}
		else
		{
			decodePacket(packet);
		}
	}

	private void decodePacket(final RtpDatagram packet)
		throws Exception
	{
		final Holder decoderHolder = new Holder(null);
		// Unknown payload types are dropped silently.
		final boolean haveDecoder = MapUtil.getInto(this.decodersByPayloadType, Integers.asString(packet.getPayloadType()), decoderHolder);
		final VideoCodec decoder = (VideoCodec)decoderHolder.getValue();
		if(haveDecoder)
		{
			final byte[] frame = decoder.depacketize(packet);
			// A null from depacketize ends processing for this packet, with no frame and no PLI.
			if(frame != null)
			{
				if(isPassThrough())
				{
					// Pass-through forwards the depacketized bytes as a 0 x 0 frame without
					// decoding and skips the keyframe check below.
					super.notifyFrame(new VideoFrame(0, 0, new app.media.VideoFrameBuffer(frame)));
				}
				else
				{
					VideoFrame decoded = decoder.decodeFrame(frame);
					if(decoded != null)
					{
						// Child frames are notified before the parent frame itself.
						if(decoded.getChildren() != null)
						{
							final VideoFrame[] array = decoded.getChildren();
							final VideoFrame[] arr = array;
							for(int i = 0; i < array.length; ++i)
							{
								final VideoFrame videoFrame = arr[i];
								super.notifyFrame(videoFrame);
							}
						}
						super.notifyFrame(decoded);
					}
					// Runs whether or not decoding produced a frame; requestKeyframe's throttle
					// limits how often this actually sends.
					if(decoder.isEnabled())
					{
						requestKeyframe(packet.getSsrc(), "Decoder needs keyframe.");
					}
				}
			}
		}
	}

	public RemoteVideoChannel(final Link transport, final MediaStream sink, final VideoStream streamConfig, final int payloadType, final VideoCodec[] decoders, final VideoFecPacketizer rtcpHandler, final int minJitterBufferLength, final int maxJitterBufferLength)
	{
		handle(transport);
		setSink(sink);
		setStreamConfig(streamConfig);
		setPayloadType(payloadType);
		setDecoders(decoders);
		setRtcpHandler(rtcpHandler);

		final VideoCodec[] arr = decoders;
		for(int i = 0; i < decoders.length; ++i)
		{
			final VideoCodec decoder = arr[i];
			MapUtil.asMap(this.decodersByPayloadType).put(
										Integers.asString(decoder.getPayloadType()), 
										decoder);
			// Every decoder gets its own jitter buffer named "video", using that decoder's clock
			// rate for the millisecond conversion and the shared minimum and maximum lengths.
			MapUtil.asMap(this.jitterBuffers).put(
										Integers.asString(decoder.getPayloadType()), 
										(java.lang.Object)new app.media.JitterBuffer("video", decoder.getClockRate(), minJitterBufferLength, maxJitterBufferLength));

			final String codecName = StringUtils.normalize(decoder.getEncodingName());
			// Null-safe string compare after normalizing both sides; if several decoders match,
			// the last one sets the payload type.
			if(codecName != null ? codecName.equals(StringUtils.normalize(VideoStream.getRedCodecName())) : codecName == StringUtils.normalize(VideoStream.getRedCodecName()))
			{
				this.redPayloadType = decoder.getPayloadType();
			}

			final String fecCodecName = StringUtils.normalize(decoder.getEncodingName());
			if(fecCodecName != null ? fecCodecName.equals(StringUtils.normalize(VideoStream.getUlpfecCodecName())) : fecCodecName == StringUtils.normalize(VideoStream.getUlpfecCodecName()))
			{
				this.fecPayloadType = decoder.getPayloadType();
			}
		}

		// The listener routes packets the FEC receiver emits back into handleRawPacket.
		this.fecReceiver = new FecReceiver(new app.media.VideoRawPacketListener(this, this));

		// Kept in fields so stopCapture can pass the same instances startCapture registered.
		this.frameListener2 = new app.media.VideoFrameListener(this, this);
		this.rtcpListener = new app.media.VideoRtcpListener(this, this);
	}

	// Sends at most one PLI per 10000000 ticks for this channel.
	synchronized void requestKeyframe(final long ssrc, final String reason)
		throws Exception
	{
		// Being synchronized makes the check and the update of lastKeyframeRequestMs one step, so
		// concurrent callers cannot both pass the throttle.
		final long now = DateUtils.toTicks(DateUtils.currentDate());
		if(this.lastKeyframeRequestMs == -1 || now - this.lastKeyframeRequestMs > 10000000)
		{
			Log2.logInfo("Sending PLI for video stream. {0}", new String[]
				{
					reason
				});

			final PictureLossIndication pli = new PictureLossIndication();
			// The PLI names the SSRC of the packet that triggered it and is sent as a one-element
			// RTCP array for the stream config.
			pli.setMediaSsrc(ssrc);

			final RtcpPacket[] packet = new RtcpPacket[1];
			packet[0] = pli;

			getTransport().sendPackets(getStreamConfig(), packet);
			// The time is stored only after sendPackets returns. If the send throws, the next
			// request is not throttled.
			this.lastKeyframeRequestMs = now;
		}
	}

	public void setPassThrough(final boolean value)
	{
		this.passThrough = value;
	}

	private void setDecoders(final VideoCodec[] value)
	{
		this.decoders = value;
	}

	public void setReorderingAllowed(final boolean value)
	{
		this.reorderingAllowed = value;
	}

	private void handle(final Link value)
	{
		this.transport = value;
	}

	private void setSink(final MediaStream value)
	{
		this.sink = value;
	}

	private void setRtcpHandler(final VideoFecPacketizer value)
	{
		this.rtcpHandler = value;
	}

	private void setStreamConfig(final VideoStream value)
	{
		this.streamConfig = value;
	}

	private void setPayloadType(final int value)
	{
		this.payloadType = value;
	}

	private int computeSequenceGap(final RtpDatagram packet)
	{
		int result = 0;
		if(this.referenceSequence > -1)
		{
			// sequenceDelta minus one counts the skipped packets; consecutive sequences give 0,
			// and a repeated or backward sequence gives a negative value, which handleMediaPacket
			// ignores.
			result = RtpDatagram.sequenceDelta(packet.getSequence(), this.referenceSequence) - 1;
		}
		// The reference moves to every packet, including backward ones, so the next gap is
		// measured from this one.
		this.referenceSequence = packet.getSequence();
		return result;
	}

	@Override
	public boolean startCapture()
	{
		// Returns true without checking the link; the listeners stay registered until stopCapture.
		getTransport().addOnLinkReceiveRtp(this.frameListener2);
		getTransport().addOnLinkReceiveRtcp(this.rtcpListener);
		return true;
	}

	@Override
	public void stopCapture()
	{
		getTransport().removeOnLinkReceiveRtp(this.frameListener2);
		getTransport().removeOnLinkReceiveRtcp(this.rtcpListener);
	}
}
