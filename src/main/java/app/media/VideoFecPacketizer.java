/*
 * Turns video frames into RTP packets for one remote link and sends them, wrapping them in FEC and
 * adding repair packets once RTCP reports show enough loss. The constructor creates the codec
 * packetizer and looks up the RED and ULPFEC payload types among the offered streams; if one is
 * missing, FEC is marked unsupported. addExtensions counts RTCP reports, may switch FEC on, and
 * queues the packets for drainOutput under lock8. drawFrame packetizes, numbers and sends each
 * frame, and sendPacket can randomly drop or hold back packets according to fecDelay, fecBurst and
 * fecRate.
 */
package app.media;

import app.network.ByteArrays;
import app.network.DateUtils;
import app.network.ListUtils;
import app.network.Log2;
import app.network.MathUtil;
import app.network.StringUtils;
import app.network.SynchronizedRandom;
import app.transport.Conference;
import app.transport.Link;
import app.transport.RelayEntry;
import app.transport.RtcpReport;
import app.transport.RtcpPacket;
import app.transport.StreamFormat;
import app.transport.RtpDatagram;

import java.util.ArrayList;

class VideoFecPacketizer extends VideoRenderProvider
{
	/**
	 * Set when a report entry's loss exceeds maxLoss; no code here clears it again.
	 */
	private boolean fecActivated;
	/**
	 * When true, drawFrame packetizes the frame's raw data instead of the bytes cached under the
	 * codec's format name.
	 */
	private boolean fecEnabled;
	private boolean fecUnsupported;
	/**
	 * Percentages clamped to 0..100 by their setters (fecRate is only floored at 0), driving
	 * sendPacket's random drop, hold-back and delay spread.
	 */
	private int fecDelay;
	private int fecBurst;
	private int fecRate;
	/**
	 * Loss percentage, 5 by default, that a report entry must exceed to activate FEC.
	 */
	private int maxLoss;
	/**
	 * Payload types of the RED and ULPFEC streams, -1 until the constructor finds them.
	 */
	private int fecIndexA;
	private int fecIndexB;
	/**
	 * Passed to fecEncoder.encode and reset to zero after every packetized frame.
	 */
	private int lostCount;
	/**
	 * Next RTP sequence number, started at a random value and advanced by nextSequence.
	 */
	private int sequence;
	private int threshold;
	private VideoCodec packetizer;
	private FecEncoder fecEncoder;
	private long frameCount;
	/**
	 * Guards outQueue between addExtensions and drainOutput.
	 */
	private Object lock8;
	private StreamFormat fecStream;
	private StreamFormat primaryStream;
	private ArrayList outQueue;
	/**
	 * Packets held back by sendPacket, each with the tick time at which it becomes due.
	 */
	private ArrayList pending;
	private Conference sink;
	/**
	 * Passed to fecEncoder.encode, secondary for VP8 keyframes and primary otherwise; the
	 * constructor configures both alike, count 1 with random placement.
	 */
	private FecWindow primaryMode;
	private FecWindow secondaryMode;
	private VideoCodecEntry codecFactory;
	private VideoStream settings;
	private StreamFormat[] streams;
	private Link remote;

	/**
	 * Copying and clearing in one locked step means a packet added concurrently lands in this
	 * batch or the next, never lost between them.
	 */
	public RtcpPacket[] drainOutput() {
		synchronized (lock8) {
			RtcpPacket[] packets = (RtcpPacket[]) outQueue.toArray(new RtcpPacket[0]);
			outQueue.clear();
			return packets;
		}
	}

	/**
	 * A close failure is logged rather than thrown; with no packetizer nothing happens.
	 */
	@Override
	public void release() {
		if (packetizer != null) {
			Log2.logInfo(
				"Destroying video packetizer: {0}"
				, new String[] { packetizer.getDescription() });

			try {
				packetizer.close();
			} catch (Exception e) {
				Log2.logFatal(
					StringUtils.format(
					"Could not destroy video packetizer: {0}", packetizer.getDescription()
					)
					, e
				);
			}
		}
	}

	/**
	 * Activation is updated outside the lock before the packets are appended for the next
	 * drainOutput.
	 */
	public void addExtensions(RtcpPacket[] packets) {
		activateFecIfNeeded(packets);

		synchronized (lock8) {
			ListUtils.addAll(outQueue, packets);
		}
	}

	public boolean isFecEnabled() {
		return fecEnabled;
	}

	public Conference getSink() {
		return sink;
	}

	@Override
	public Object getSurface() {
		return null;
	}

	public int getFecRate() {
		return fecRate;
	}

	public int getFecBurst() {
		return fecBurst;
	}

	public boolean isFecUnsupported() {
		return fecUnsupported;
	}

	public int getFecDelay() {
		return fecDelay;
	}

	public boolean isFecActivated() {
		return fecActivated;
	}

	public StreamFormat getPrimaryStream() {
		return primaryStream;
	}

	public StreamFormat[] getStreams() {
		return streams;
	}

	public Link getRemote() {
		return remote;
	}

	public int getMaxLoss() {
		return maxLoss;
	}

	public VideoCodecEntry getCodecFactory() {
		return codecFactory;
	}

	public VideoStream getSettings() {
		return settings;
	}

	// 16-bit sequence number that wraps around to zero
	private int nextSequence() {
		int i = sequence;
		++sequence;

		// After returning 65535 the counter resets, so the following call returns 0.
		if (sequence == 65536) {
			sequence = 0;
		}

		return i;
	}

	@Override
	public void configure(RenderConfig config) {
	}

	/**
	 * Only RtcpReport packets count. FEC is considered from the third one on, because
	 * frameCount must exceed threshold (2). This method only ever turns activation on.
	 */
	private void activateFecIfNeeded(RtcpPacket[] packets) {
		if (!isFecUnsupported()) {
			for (RtcpPacket packet : packets) {
				if (packet instanceof RtcpReport) {
					++frameCount;

					if (frameCount > threshold) {
						// The ratio is scaled by 100 to compare with the maxLoss percentage, so
						// 0.07 gives 7, which beats the default 5 and activates FEC.
						for (RelayEntry entry : ((RtcpReport)packet).getEntries()) {
							if (!isFecActivated()
										&& (entry.getFamilyRatio() * 100.0) > getMaxLoss()) {
								Log2.logInfo(
									"Activating FEC for video stream to remote peer '{0}'."
									, new String[] { getRemote().getPeerId() });

								activateFec(true);
							}
						}
					}
				}
			}
		}
	}

	public VideoFecPacketizer(Conference conference, Link link, VideoStream settings, StreamFormat primaryStream, StreamFormat[] streams, VideoCodecEntry codecFactory, boolean fecUnsupported) {
		this.maxLoss = 5;
		this.fecIndexA = -1;
		this.fecIndexB = -1;
		this.fecStream = null;
		this.lostCount = 0;
		// The starting sequence is 512 plus a random draw bounded by 64512.
		this.sequence = SynchronizedRandom.nextIntBound(64512) + 512;
		this.pending = new ArrayList();
		this.outQueue = new ArrayList();
		this.lock8 = new Object();
		this.threshold = 2;
		this.frameCount = 0;

		setSink(conference);
		handle(link);
		setSettings(settings);
		setPrimaryStream(primaryStream);
		setStreams(streams);
		setCodecFactory(codecFactory);
		setFecUnsupported(fecUnsupported);

		Log2.logInfo(
			"Creating video packetizer: {0}"
			, new String[] { codecFactory.getFormatName() });

		// On failure packetizer stays null, and drawFrame then sends nothing.
		try {
			packetizer = codecFactory.createDecoder(
				CodecType.Packetizer, conference, link, link.getPeerId(), link.getData());
		} catch (Exception e2) {
			Log2.logFatal(
				StringUtils.format(
					"Could not create video packetizer: {0}", codecFactory.getFormatName()
				)
				, e2
			);
		}

		// Matching is by normalized encoding name, with both-null counting as a match; a later
		// stream with the same name overrides an earlier one.
		if (!isFecUnsupported()) {
			for (StreamFormat stream : streams) {
				String encodingName = StringUtils.normalize(stream.getEncodingName());

				if (encodingName == null
						? encodingName == StringUtils.normalize(VideoStream.getRedCodecName())
						: encodingName.equals(StringUtils.normalize(VideoStream.getRedCodecName()))) {
					fecStream = stream;
					fecIndexA = stream.getPayloadType();
				}

				String encodingName2 = StringUtils.normalize(stream.getEncodingName());

				if (encodingName2 == null
						? encodingName2 == StringUtils.normalize(VideoStream.getUlpfecCodecName())
						: encodingName2.equals(StringUtils.normalize(VideoStream.getUlpfecCodecName()))) {
					fecIndexB = stream.getPayloadType();
				}
			}

			// FEC needs the RED stream and both payload types; otherwise it is marked unsupported,
			// which also stops activateFecIfNeeded from counting reports.
			if ((fecStream != null) && (fecIndexA != -1) && (fecIndexB != -1)) {
				fecEncoder = new FecEncoder(new FecPolicy());
				FecWindow primaryWindow = new FecWindow();
				primaryWindow.setCount(1);
				primaryWindow.setMode(PlacementMode.Random);
				primaryMode = primaryWindow;
				FecWindow secondaryWindow = new FecWindow();
				secondaryWindow.setCount(1);
				secondaryWindow.setMode(PlacementMode.Random);
				secondaryMode = secondaryWindow;
			} else {
				Log2.logInfo("FEC for video stream not supported by remote peer '{0}'."
						, new String[] { getRemote().getPeerId() });

				setFecUnsupported(true);
			}
		}
	}

	@Override
	public void drawFrame(VideoFrame frame) {
		try {
			// Frames are handled only while the base reports not started.
			if (!super.isStarted()) {
				byte[] bytes = null;

				if (isFecEnabled()) {
					bytes = frame.getFrame().getData();
				} else {
					bytes = frame.getCached(
							getCodecFactory().getFormatName());
				}

				if ((bytes != null) && (packetizer != null)) {
					// Encode into fragments
					RtpDatagram[] packets = packetizer.packetize(bytes);

					if (packets != null) {
						// Read once so every packet of this frame takes the same path even if
						// activation changes meanwhile.
						boolean fecActive = isFecActivated();

						if (fecActive) {
							String codecName = StringUtils.normalize(
										getCodecFactory().getName());

							// For vp8 keyframes the encoder gets secondaryMode; every other frame
							// and codec gets primaryMode.
							if (codecName != null && codecName.equals("vp8")) {
								if (Vp8Packetizer.isKeyframe(bytes)) {
									fecEncoder.encode(secondaryMode, lostCount);
								} else {
									fecEncoder.encode(primaryMode, lostCount);
								}
							} else {
								fecEncoder.encode(primaryMode, lostCount);
							}
						}

						lostCount = 0;

						for (RtpDatagram packet : packets) {
							packet.setSequence(nextSequence());

							// With FEC active, send on the FEC stream along with any repair packets
							if (fecActive) {
								// The packet is stamped with the primary payload type and
								// serialized; encodeBlock with fecIndexA turns it into the bytes
								// that are reparsed and sent on the FEC stream.
								packet.setPayloadType ((byte) getPrimaryStream().getPayloadType());

								byte[] packetBytes = packet.toBytes();
								int payloadLength = (ByteArrays.length(packetBytes) - RtpDatagram.getHeaderSize
									()
									);
								int headerSize = RtpDatagram.getHeaderSize();

								FecPacket fecPacket = fecEncoder.encodeBlock(packetBytes
										, payloadLength, headerSize, fecIndexA);

								packet = RtpDatagram.parseWithLength(
									fecPacket.getData(), fecPacket.getLength());

								sendPacket(packet, fecStream);

								// If the encoder refuses the packet, the frame's remaining packets
								// are not sent.
								if (!fecEncoder.addPacket(packetBytes, payloadLength, headerSize)) {
									return;
								}

								// Each repair packet takes a fresh sequence number from the same
								// counter as the media packets.
								while (fecEncoder.hasPending()) {
									fecPacket = fecEncoder.popRepair(fecIndexA,
											fecIndexB, nextSequence(), headerSize);

									packet = RtpDatagram.parseWithLength(
											fecPacket.getData(), fecPacket.getLength
											());

									sendPacket(packet, fecStream);
								}
							} else {
								sendPacket(packet, getPrimaryStream());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log2.logFatal(
				"Could not render remote video frame.", e);
		}
	}

	/**
	 * With fecDelay d above zero the packet is skipped when d beats a random 0..100 draw, so
	 * roughly d percent are dropped. Otherwise, with burst b above zero, it is held back when b
	 * beats a draw and becomes due getRateIndex(fecRate) times 10000 ticks later.
	 */
	private void sendPacket(RtpDatagram packet, StreamFormat format) throws Exception {
		if ((getFecDelay() == 0)
					|| !super.exceedsLimit(getFecDelay())) {
			long ticks = DateUtils.toTicks(DateUtils.currentDate());

			if ((getFecBurst() != 0)
						&& super.exceedsMax(getFecBurst())) {
				// Queue it
				pending.add(
					new TimedPacket(packet, format
						, (super.getRateIndex(getFecRate()) * 10000 + ticks))
				);
			} else {
				getRemote().sendData(getSettings(), format, packet);
			}

			// Due packets are flushed only when a packet passes the drop check; stepping i back
			// after removal keeps the next entry from being skipped.
			for (int i = 0; i < ListUtils.size(pending); ++i) {
				TimedPacket delayedPacket = (TimedPacket)(ListUtils.wrap(
						pending).get(i));

				if (delayedPacket.isNotAfter(ticks)) {
					ListUtils.removeAt(pending, i);
					--i;

					getRemote().sendData(
						getSettings(), delayedPacket.getFormat(),
						delayedPacket.getPacket());
				}
			}
		}
	}

	public void setFecEnabled(boolean enabled) {
		this.fecEnabled = enabled;
	}

	private void setSink(Conference sink) {
		this.sink = sink;
	}

	public void setFecRate(int i) {
		fecRate = MathUtil.max(i, 0);
	}

	/**
	 * Clamped to 0..100, so 150 stores 100 and -5 stores 0.
	 */
	public void setFecBurst(int i) {
		fecBurst = MathUtil.max(MathUtil.min(i, 100), 0);
	}

	public void setFecDelay(int i) {
		fecDelay = MathUtil.max(MathUtil.min(i, 100), 0);
	}

	private void setFecUnsupported(boolean unsupported) {
		this.fecUnsupported = unsupported;
	}

	private void activateFec(boolean activated) {
		this.fecActivated = activated;
	}

	private void setPrimaryStream(StreamFormat stream) {
		this.primaryStream = stream;
	}

	private void setStreams(StreamFormat[] streams) {
		this.streams = streams;
	}

	private void handle(Link link) {
		this.remote = link;
	}

	public void setMaxLoss(int i) {
		maxLoss = MathUtil.max(MathUtil.min(i, 100), 0);
	}

	private void setCodecFactory(VideoCodecEntry codecFactory) {
		this.codecFactory = codecFactory;
	}

	private void setSettings(VideoStream settings) {
		this.settings = settings;
	}
}
