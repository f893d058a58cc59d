/*
 * Receives data-channel RTP and RTCP from a Link and turns application-usage RTP into
 * NamedTimestamp notifications. onActivate registers two listeners that forward into handleFrame
 * and handleRtcpFrame, and onDeactivate removes the same instances. Each RTP frame goes to the
 * decoder registered for its payload type. RTCP is given to every decoder and also queued on the
 * optional DataChannelEncoder, which applies it on its next writeFrame.
 */
package app.media;

import app.network.Integers;
import app.network.Callback2;
import app.network.Holder;
import app.network.Integers;
import app.network.Log2;
import app.network.MapUtil;
import app.network.StringUtils;
import app.transport.Batch;
import app.transport.Record;
import app.transport.Link;
import app.transport.MediaKind;

import java.util.HashMap;

class RemoteDataChannel extends app.media.ManagedComponent
{
	private AudioCodec[] decoders;
	private Link transport;
	private DataChannelEncoder encoder;
	private int payloadType;
	/**
	 * Keyed by the decimal string of each decoder's payload type; filled once in the constructor.
	 */
	private HashMap decodersByType = new HashMap();
	private Callback2 frameListener;
	private Callback2 rtcpListener;

	@Override
	public void onStart()
	{
		// Each decoder is closed in turn; a failed close is logged and the loop continues with the
		// rest.
		final AudioCodec[] array = getDecoders();
		final AudioCodec[] arr = array;
		for(int i = 0; i < array.length; ++i)
		{
			final AudioCodec decoder = arr[i];
			Log2.logInfo("Destroying data-channel decoder: {0}", new String[]
				{
					decoder.describe()
				});
			try
			{
				decoder.close();
			}
			catch(final Exception ex)
			{
				Log2.logFatal(StringUtils.format("Could not destroy data-channel decoder: {0}", decoder.describe()), ex);
			}
		}
	}

	public AudioCodec[] getDecoders()
	{
		return decoders;
	}

	@Override
	public String getName()
	{
		final java.util.ArrayList list = new java.util.ArrayList();
		final AudioCodec[] array = getDecoders();
		final AudioCodec[] arr = array;
		for(int i = 0; i < array.length; ++i)
		{
			final AudioCodec decoder = arr[i];
			list.add(decoder.describe());
		}
		// E.g. decoders describing themselves as A and B give "Remote Data Channel Capture (A,
		// B)".
		return StringUtils.format("Remote Data Channel Capture ({0})", StringUtils.join(", ", (String[])list.toArray(new String[0])));
	}

	public Link getTransport()
	{
		return transport;
	}

	public DataChannelEncoder getEncoder()
	{
		return encoder;
	}

	public int getPayloadType()
	{
		return payloadType;
	}

	@Override
	public void onProcess(final IntHolder configuration)
	{
	}

	void handleRtcpFrame(final Batch frame)
	{
		try
		{
			final MediaKind kind = frame.getInfo().getUsage();
			// Null-safe comparison: a null usage never matches, so such batches are ignored.
			if(kind != null ? kind.equals(MediaKind.Application) : kind == MediaKind.Application)
			{

				final AudioCodec[] array = getDecoders();
				final AudioCodec[] arr = array;
				for(int i = 0; i < array.length; ++i)
				{
					final AudioCodec decoder = arr[i];
					// Every decoder receives the whole batch, whatever its payload type.
					decoder.processRtcp(frame.getItems());
				}

				if(getEncoder() != null)
				{
					// Queued, not applied here; the encoder drains these under its own lock when
					// it next writes a frame.
					getEncoder().queueFrames(frame.getItems());
				}
			}
		}
		catch(final Exception ex)
		{
			Log2.logFatal("Could not capture remote data channel RTCP frame.", ex);
		}
	}

	void handleFrame(final Record frame)
	{
		try
		{
			final MediaKind kind = frame.getInfo().getUsage();
			if(kind != null ? kind.equals(MediaKind.Application) : kind == MediaKind.Application)
			{
				// Proceeds only when frame.getSize() equals the configured payload type; other
				// frames are dropped silently.
				if(frame.getSize() == getPayloadType())
				{
					final Holder decoderHolder = new Holder(null);
					// The key is the head's payload type as a string, matching how the constructor
					// filled decodersByType; no match drops the frame.
					final boolean haveDecoder = MapUtil.getInto(this.decodersByType, Integers.asString(frame.getHead().getPayloadType()), decoderHolder);
					final AudioCodec decoder = (AudioCodec)decoderHolder.getValue();
					if(haveDecoder)
					{
						final byte[] decoded = decoder.encodeSamples(frame.getHead());
						if(decoded != null)
						{
							// A null from encodeSamples or decodeChannelFrame ends processing
							// without a notification.
							final NamedTimestamp timestamp = decoder.decodeChannelFrame(decoded, frame.getHead());
							if(timestamp != null)
							{
								super.notifyHandler(timestamp);
							}
						}
					}
				}
			}
		}
		catch(final Exception ex)
		{
			// Exceptions are logged here, so the listener wrappers never see them.
			Log2.logFatal("Could not capture remote data channel frame.", ex);
		}
	}

	public RemoteDataChannel(final Link transport, final int payloadType, final AudioCodec[] decoders, final DataChannelEncoder encoder)
	{
		handle(transport);
		setPayloadType(payloadType);
		setDecoders(decoders);
		setEncoder(encoder);

		final AudioCodec[] arr = decoders;
		// Decoders sharing a payload type overwrite earlier entries, so the last one wins the
		// lookup in handleFrame; a null decoders array throws here.
		for(int i = 0; i < decoders.length; ++i)
		{
			final AudioCodec decoder = arr[i];
			MapUtil.asMap(this.decodersByType).put(
									Integers.asString(decoder.getPayloadType()), 
									decoder);
		}
		// Created once and kept in fields so onDeactivate can pass the same instances onActivate
		// registered.
		this.frameListener = new app.media.DataFrameListener(this, this);
		this.rtcpListener = new app.media.DataRtcpListener(this, this);
	}

	private void setDecoders(final AudioCodec[] value)
	{
		decoders = value;
	}

	private void handle(final Link value)
	{
		this.transport = value;
	}

	private void setEncoder(final DataChannelEncoder value)
	{
		encoder = value;
	}

	private void setPayloadType(final int value)
	{
		payloadType = value;
	}

	@Override
	public void onActivate()
	{
		getTransport().addOnLinkReceiveRtp(this.frameListener);
		getTransport().addOnLinkReceiveRtcp(this.rtcpListener);
	}

	@Override
	public void onDeactivate()
	{
		getTransport().removeOnLinkReceiveRtp(this.frameListener);
		getTransport().removeOnLinkReceiveRtcp(this.rtcpListener);
	}
}
