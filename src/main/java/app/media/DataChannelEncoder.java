/*
 * Encodes and packetizes outgoing data-channel frames and sends them over a Link. RTCP packets
 * arrive through queueFrames and wait in pendingFrames under lock. Each writeFrame call drains
 * them into the packetizer, then asks it for the next encoded frame, packetizes it and sends every
 * packet to the sink. The packetizer is built once in the constructor from the codec factory. It
 * stays null if that fails, and writeFrame then sends nothing and returns 0.
 */
package app.media;

import app.network.ListUtils;
import app.network.Log2;
import app.network.StringUtils;
import app.transport.Conference;
import app.transport.Link;
import app.transport.RtcpPacket;
import app.transport.StreamFormat;
import app.transport.RtpDatagram;
import app.transport.MediaStream;

import java.util.ArrayList;

class DataChannelEncoder extends app.media.OnceStartableTask
{
	private Conference sessionConfig;
	private StreamFormat format;
	private Link transport;
	private CodecEntry codecFactory;
	private MediaStream sink;
	private ArrayList pendingFrames = new ArrayList();
	/**
	 * Guards pendingFrames; queueFrames and drainPendingFrames both hold it, so adding and
	 * draining never interleave.
	 */
	private java.lang.Object lock = new java.lang.Object();

	private AudioCodec packetizer;

	public RtcpPacket[] drainPendingFrames()
	{
		RtcpPacket[] result;
		synchronized(lock)
		{
			final java.util.ArrayList frames = this.pendingFrames;
			// Copying and clearing under the same lock means a frame queued concurrently lands
			// either in this snapshot or in the next one, never lost between the two steps.
			final RtcpPacket[] drained = (RtcpPacket[])frames.toArray(new RtcpPacket[0]);
			this.pendingFrames.clear();
			result = drained;
		}
		return result;
	}

	@Override
	public void onStart()
	{
		// The packetizer is null when creation failed in the constructor; a close failure is
		// logged and not rethrown.
		if(this.packetizer != null)
		{
			Log2.logInfo("Destroying data-channel encoder/packetizer: {0}", new String[]
				{
					this.packetizer.describe()
				});
			try
			{
				this.packetizer.close();
			}
			catch(final Exception ex)
			{
				Log2.logFatal(StringUtils.format("Could not destroy data-channel encoder/packetizer: {0}", this.packetizer.describe()), ex);
			}
		}
	}

	public void queueFrames(final RtcpPacket[] frames)
	{
		synchronized(lock)
		{
			ListUtils.addAll(this.pendingFrames, frames);
		}
	}

	public Conference getSessionConfig()
	{
		return sessionConfig;
	}

	public StreamFormat getFormat()
	{
		return format;
	}

	public Link getTransport()
	{
		return transport;
	}

	public CodecEntry getCodecFactory()
	{
		return codecFactory;
	}

	public MediaStream getSink()
	{
		return sink;
	}

	@Override
	public void onInitialize(final app.media.DataChannelList list)
	{
	}

	public DataChannelEncoder(final Conference sessionConfig, final Link transport, final MediaStream sink, final StreamFormat format, final CodecEntry codecFactory)
	{
		setSessionConfig(sessionConfig);
		handle(transport);
		setSink(sink);
		setFormat(format);
		setCodecFactory(codecFactory);

		// describe() runs before the try, so a null codecFactory throws out of the constructor
		// instead of being logged.
		Log2.logInfo("Creating data-channel encoder/packetizer: {0}", new String[]
			{
				codecFactory.describe()
			});
		try
		{
			// Any exception here, including one from transport.getPeerId or getData, is logged and
			// leaves packetizer null.
			this.packetizer = codecFactory.createCodecInstance(CodecType.Packetizer, sessionConfig, transport, transport.getPeerId(), transport.getData());
		}
		catch(final Exception outerEx)
		{
			Log2.logFatal(StringUtils.format("Could not create data-channel encoder/packetizer: {0}", codecFactory.describe()), outerEx);
		}
	}

	@Override
	public int writeFrame(final NamedTimestamp audioTimestamp)
	{
		try
		{
			int bytes = 0;
			// RTCP queued since the last call reaches the packetizer before this frame is encoded.
			final RtcpPacket[] frames = drainPendingFrames();
			if(frames != null && this.packetizer != null)
			{
				this.packetizer.processRtcp(frames);
			}

			if(this.packetizer != null)
			{
				final byte[] encoded = this.packetizer.encodeChannelFrame(audioTimestamp);
				if(encoded != null)
				{
					final RtpDatagram[] packets = this.packetizer.packetize(encoded, audioTimestamp);
					if(packets != null)
					{
						final RtpDatagram[] array = packets;
						final RtpDatagram[] arr = array;
						for(int i = 0; i < array.length; ++i)
						{
							final RtpDatagram packet = arr[i];
							// Each send result minus one header length is added to bytes; e.g. two
							// packets returning 1212 and 812 with a 12-byte header give 1200 + 800
							// = 2000.
							bytes = getTransport().sendData(getSink(), getFormat(), packet) - this.packetizer.getHeaderLength() + bytes;
						}
					}
				}
			}

			return bytes;
		}
		catch(final Exception ex)
		{
			// Any failure in draining, encoding, packetizing or sending returns -1 instead of a
			// byte count, even if some packets already went out.
			Log2.logFatal("Could not render remote data channel frame.", ex);
			return -1;
		}
	}

	private void setSessionConfig(final Conference value)
	{
		this.sessionConfig = value;
	}

	private void setFormat(final StreamFormat value)
	{
		this.format = value;
	}

	private void handle(final Link value)
	{
		this.transport = value;
	}

	private void setCodecFactory(final CodecEntry value)
	{
		this.codecFactory = value;
	}

	private void setSink(final MediaStream value)
	{
		this.sink = value;
	}
}
