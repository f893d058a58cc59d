package app.media;

import app.network.CastUtil;
import app.network.Holder;
import app.network.IntParser;
import app.network.ListUtils;
import app.network.Log2;
import app.network.LongFormatter;
import app.network.LongOut;
import app.network.MapUtil;
import app.network.StringUtils;
import app.network.ValueDelegate;
import app.transport.MediaSection;
import app.transport.MediaKind;
import app.transport.MediaTypes;
import app.transport.PayloadAttribute;
import app.transport.ProtocolType;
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

/**
 * Manages an RTP data-channel connection between two peer applications over RTP.
 */
public class DataChannelSession
	extends AbstractStreamEncoder
{
	/**
	 * The encoding name of the RTP data channel provider.
	 */
	private static String providerName = "google-data";

	/**
	 * Stores a map of registered codecs.
	 */
	private static HashMap codecMap = new HashMap();

	/**
	 * Contains the registered codecs that are not marked as custom.
	 */
	private static ArrayList defaultCodecs = new ArrayList();

	/**
	 * Contains the registered codecs that are marked as custom.
	 */
	private static ArrayList customCodecs = new ArrayList();

	/**
	 * A lock object that protects access to the codec registries.
	 */
	private static Object codecLock = new Object();

	/**
	 * Creates a new Google Data Codec instance.
	 * 
	 * @return Returns a <code>GoogleDataCodec</code> object.
	 */
	static AudioCodec createDecoder()
	{
		return new GoogleDataCodec();
	}

	/**
	 * Stores the list of data-channels to associate with this connection.
	 */
	private DataChannelInfo[] channels;

	/**
	 * Registers the built-in data codec when the class loads: provider name, 90000 Hz clock,
	 * payload type -1, not custom. A failure is only logged, so the class still loads and the
	 * registry lacks that entry.
	 */
	static
	{
		try
		{
			registerClockCodec(getProviderName(), 90000, new DataCodecFactory(), false);
		}
		catch (Exception e)
		{
			Log2.logWarn("Could not register default data stream formats.", e);
		}
	}

	/**
	 * Initializes a new instance of the <code>DataChannelSession</code> object.
	 * 
	 * @param channels The list of data-channels to associate with this session.
	 * @throws Exception Thrown if there is an error configuring this instance.
	 */
	public DataChannelSession(DataChannelInfo[] channels)
		throws Exception
	{
		// Without an explicit flag, both the array form and the single-channel form pass true for
		// the stream description flag.
		this(channels, true);
	}

	/**
	 * Initializes a new instance of the <code>DataChannelSession</code> object.
	 * 
	 * @param channel The data channel to associate with this session.
	 * @param customDescriptions The stream description flag passed on to the base class.
	 * @throws Exception Thrown if there is an error configuring this instance.
	 */
	public DataChannelSession(DataChannelInfo channel, boolean customDescriptions)
		throws Exception
	{
		this(new DataChannelInfo[] { channel }, customDescriptions);
	}

	/**
	 * Initializes a new instance of the <code>DataChannelSession</code> object.
	 * 
	 * @param channel The data channel to associate with this session.
	 * @throws Exception Thrown if there is an error configuring this instance.
	 */
	public DataChannelSession(DataChannelInfo channel)
		throws Exception
	{
		this(new DataChannelInfo[] { channel });
	}

	/**
	 * Initializes a new instance of the <code>DataChannelSession</code> object.
	 * 
	 * @param channels The list of data channels to associate with this session.
	 * @param customDescriptions The stream description flag passed on to the base class.
	 * @throws Exception Thrown if there is an error configuring this instance.
	 */
	public DataChannelSession(DataChannelInfo[] channels, boolean customDescriptions)
		throws Exception
	{
		// Formats are copied from the codec registry at this point. Codecs registered after the
		// session is built are not offered by it. The null check below runs only after the base
		// constructor has already run.
		super(MediaKind.Application, ProtocolType.Rtp, getCodecFormats(), customDescriptions);
		if (channels == null)
			throw new Exception("Data channel descriptions cannot be null.");
		setChannels(channels);
		// The handlers read getChannels(), so they are attached only after the list is stored.
		super.addLinkInitHandler(new DataInitListener(this, this));
		super.addLinkUpHandler(new DataUpListener(this, this));
		super.addLinkDownHandler(new DataDownListener(this, this));
	}

	/**
	 * Gets the list of data channels associated with this session.
	 * 
	 * @return Returns a list of <code>DataChannelInfo</code> objects.
	 */
	public DataChannelInfo[] getChannels()
	{
		return this.channels;
	}

	/**
	 * Returns the first application media section with an rtpmap whose encoding name equals the
	 * provider name, with StringUtils.normalize applied to both sides. Returns null when none
	 * matches. Other registered codec names never select a section here.
	 */
	private MediaSection findMediaDescription(SdpDescription context)
	{
		for (MediaSection stream : context.getMedia())
		{
			String type = stream.getMedia().getMediaType();
			if (stream.getMedia() != null &&
				(type == null ? type == MediaTypes.applicationType() : type.equals(MediaTypes.applicationType())))
			{
				for (SdpAttribute attribute : stream.getAttributes())
				{
					RtpMap map = (RtpMap)CastUtil.castOrNull(attribute, RtpMap.class);
					if (map != null)
					{
						String encoding = StringUtils.normalize(map.getEncodingName());
						String target = StringUtils.normalize(getProviderName());
						if (encoding == null ? encoding == target : encoding.equals(target))
							return stream;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the encoding name of the RTP data channel provider.
	 * 
	 * @return Returns the unique encoding name of the RTP data provider.
	 */
	public static String getProviderName()
	{
		return DataChannelSession.providerName;
	}

	/**
	 * Finds a collection of registered codecs that match the specified name.
	 * 
	 * @param encodingName The name of the encoder/decoder to find.
	 * @return An array of matching <see cref="CodecEntry"/> objects.
	 */
	static CodecEntry[] findCodecsByName(String encodingName)
	{
		// Custom entries are collected before default ones. handleLinkUp uses index 0 first, so it
		// prefers a custom codec for the same format.
		ArrayList list = new ArrayList();
		synchronized (codecLock)
		{
			for (CodecEntry codec : (ArrayList<CodecEntry>)DataChannelSession.customCodecs)
			{
				String self = StringUtils.normalize(codec.getName());
				String other = StringUtils.normalize(encodingName);
				if (self == null ? self == other : self.equals(other))
					list.add(codec);
			}
			for (CodecEntry codec : (ArrayList<CodecEntry>)DataChannelSession.defaultCodecs)
			{
				String self = StringUtils.normalize(codec.getName());
				String other = StringUtils.normalize(encodingName);
				if (self == null ? self == other : self.equals(other))
					list.add(codec);
			}
		}
		return ((CodecEntry[])list.toArray(new CodecEntry[0]));
	}

	/**
	 * Gets an array containing all of the registered <see cref="CodecEntry"/> objects.
	 * 
	 * @return A new array containing all of the registered <see cref="CodecEntry"/> objects.
	 */
	static CodecEntry[] getAllCodecs()
	{
		ArrayList list = new ArrayList();
		// The copy is taken under codecLock, so callers can iterate the result without holding the
		// lock.
		synchronized (codecLock)
		{
			for (CodecEntry codec : (ArrayList<CodecEntry>)DataChannelSession.customCodecs)
				list.add(codec);
			for (CodecEntry codec : (ArrayList<CodecEntry>)DataChannelSession.defaultCodecs)
				list.add(codec);
		}
		return ((CodecEntry[])list.toArray(new CodecEntry[0]));
	}

	/**
	 * Builds one StreamFormat per registered codec, custom ones first. A payload type of -1 from
	 * clock-only registration is carried through unchanged.
	 */
	private static StreamFormat[] getCodecFormats()
		throws Exception
	{
		ArrayList list = new ArrayList();
		for (CodecEntry codec : getAllCodecs())
		{
			StreamFormat format =
				new StreamFormat(codec.getPayloadType(), codec.getName(),
					codec.getClockRate(), codec.getTypeName());
			list.add(format);
		}
		return ((StreamFormat[])list.toArray(new StreamFormat[0]));
	}

	/**
	 * Processes an offer/answer event.
	 * 
	 * @param context The event that holds the offer/answer session description.
	 */
	void handleOfferAnswer(ValueHolder context)
	{
		// If parsing throws, the holder is not touched. If no data section is found, the reparsed
		// description is still written back without added attributes.
		try
		{
			SdpDescription desc = SdpDescription.parse(context.getValue2().getSdpMessage());
			MediaSection stream = findMediaDescription(desc);
			if (stream != null)
			{
				for (DataChannelInfo info : getChannels())
				{
					// cname carries the channel cname. The other three attributes carry the
					// label, and findSsrcForChannel reads only label, mslabel and msid.
					stream.addAttribute(new PayloadAttribute(info.getSsrc(), "cname", info.getCname()));
					// The label appears twice, separated by a space, and findSsrcForChannel
					// reads back the first token. A label "chat" gives "chat chat".
					stream.addAttribute(new PayloadAttribute(info.getSsrc(), "msid", StringUtils.format("{0} {0}", (Object)info.getLabel())));
					stream.addAttribute(new PayloadAttribute(info.getSsrc(), "mslabel", info.getLabel()));
					stream.addAttribute(new PayloadAttribute(info.getSsrc(), "label", info.getLabel()));
				}
			}
			context.getValue2().setSdpMessage(desc.toString());
		}
		catch (Exception e)
		{
			Log2.logFatal("Could not process data-channel stream link offer/answer event.", e);
		}
	}

	/**
	 * Processes the LinkDown event.
	 * 
	 * @param event A <code>StreamOffsetEvent</code> object that describes the event.
	 */
	void handleLinkDown(StreamOffsetEvent event)
	{
		try
		{
			// What link-up started is stopped first: the capture provider leaves the link, and
			// the once-only start hooks destroy the decoders and the packetizer.
			RemoteDataChannel capture = MediaStreams.getRemoteDataChannelCapture(event.getState());
			if (capture != null)
			{
				capture.deactivate();
				capture.tryStart();
			}
			DataChannelEncoder encoder = MediaStreams.getRemoteDataChannelRender(event.getState());
			if (encoder != null)
				encoder.start();
			MediaStreams.removeRemoteDataChannelRender(event.getState());
			MediaStreams.removeRemoteDataChannelCapture(event.getState());
			MediaStreams.removeDataChannelSsrcMap(event.getState());
		}
		catch(Exception e)
		{
			Log2.logFatal("Could not process data-channel stream link down event.", e);
		}
	}

	/**
	 * Processes the LinkInit event.
	 * 
	 * @param slot A <code>StreamSlotEvent</code> object that describes the event.
	 */
	void handleLinkInit(StreamSlotEvent slot)
	{
		try
		{
			slot.getState().addOnLinkOfferAnswer(new DataOfferListener(this, this));
		}
		catch (Exception e)
		{
			Log2.logFatal("Could not process data-channel stream link init event.", e);
		}
	}

	/**
	 * Processes the LinkUp event.
	 * 
	 * @param pair A <code>StreamPairEvent</code> object that describes the event.
	 */
	void handleLinkUp(StreamPairEvent pair)
	{
		try
		{
			if (pair.getFirst() == null)
			{
				Log2.logDebug("Could not find negotiated data-channel stream. " +
					"Perhaps the peer did not include a data-channel stream in their offer/answer.");
			}
			else
			{
				// formats and codecEntries are parallel lists: index i of one pairs with index i
				// of the other. A pair matches when encoding name, payload type, and codec type
				// name against the format parameters all agree. Order is by remote format, then
				// custom before default codecs.
				ArrayList formats = new ArrayList();
				ArrayList codecEntries = new ArrayList();
				for (StreamFormat format : pair.getFirst().getFormats())
				{
					for (CodecEntry codec : findCodecsByName(format.getEncodingName()))
					{
						String params1 = codec.getTypeName();
						if ((codec.getPayloadType() == -1 || codec.getPayloadType() == format.getClockRate()) &&
							(params1 == null ? params1 == format.getParameters() : params1.equals(format.getParameters())))
						{
							formats.add(format);
							codecEntries.add(codec);
						}
					}
				}
				SdpDescription context = SdpDescription.parse(pair.getState().getReceivedOfferAnswer().getSdpMessage());
				// Maps SSRC text to channel creation-time text, which handleRenderEvent uses for
				// lookup. Channels whose SSRC is not found are left out. The map is stored even
				// when empty.
				HashMap labelMap = new HashMap();
				MediaSection mediaDesc = findMediaDescription(context);
				if (mediaDesc != null)
				{
					for (DataChannelInfo info : getChannels())
					{
						LongOut ssrcHolder = new LongOut(0L);
						boolean found = findSsrcForChannel(info.getLabel(), mediaDesc, ssrcHolder);
						long ssrc = ssrcHolder.getValue();
						if (found)
							MapUtil.asMap(labelMap).put(LongFormatter.format(ssrc), LongFormatter.format(info.getSsrc()));
						else
						{
							Log2.logTrace("Could not retrieve SSRC for data-channel '{0}' from media description:{1}{2}",
								new String[] { info.getLabel(), "\n", mediaDesc.toString() });
						}
					}
				}
				MediaStreams.setDataChannelSsrcMap(pair.getState(), labelMap);
				// With no matched codec, no encoder or capture provider is created for this
				// stream.
				if (ListUtils.size(codecEntries) > 0)
				{
					// Only the first matched pair drives the encoder. Every pair gets its own
					// decoder below.
					StreamFormat selectedFormat = (StreamFormat)ListUtils.wrap(formats).get(0);
					CodecEntry codec = (CodecEntry)ListUtils.wrap(codecEntries).get(0);
					DataChannelEncoder encoder = new DataChannelEncoder(pair.getContext(), pair.getState(), this, selectedFormat, codec);
					MediaStreams.setRemoteDataChannelRender(pair.getState(), encoder);
					// An encoder initialization failure is only logged. The capture provider is
					// still built and started with that encoder.
					try
					{
						encoder.initialize(new DataChannelList());
					}
					catch(Exception e)
					{
						Log2.logFatal("Could not initialize remote data render provider.", e);
					}
					ArrayList codecList = new ArrayList();
					for (int i = 0; i < ListUtils.size(codecEntries); i++)
					{
						Log2.logInfo("Creating data-channel decoder: {0}",
							new String[] { ((CodecEntry)ListUtils.wrap(codecEntries).get(i)).describe() });
						// A decoder that fails to build is skipped. codecList can then be shorter
						// than codecEntries, and its indexes no longer line up with formats.
						try
						{
							AudioCodec decoder = ((CodecEntry)ListUtils.wrap(codecEntries).get(i)).createCodecInstance(CodecType.Decoder,
								pair.getContext(), pair.getState(), pair.getState().getPeerId(), pair.getState().getData());
							// Each decoder takes the clock rate of its matched remote format, not
							// the clock rate of the registry entry.
							decoder.setClockRate(((StreamFormat)ListUtils.wrap(formats).get(i)).getPayloadType());
							codecList.add(decoder);
						}
						catch (Exception e)
						{
							Log2.logFatal(StringUtils.format("Could not create data-channel decoder: {0}",
								(Object)((CodecEntry)ListUtils.wrap(codecEntries).get(i)).describe()), e);
						}
					}
					RemoteDataChannel remoteDataProvider = new RemoteDataChannel(pair.getState(), pair.getCount(),
						(AudioCodec[])codecList.toArray(new AudioCodec[0]), encoder);
					MediaStreams.setRemoteDataChannelCapture(pair.getState(), remoteDataProvider);
					remoteDataProvider.addHandler(new DataRenderListener(this, this));
					try
					{
						remoteDataProvider.activate();
					}
					catch (Exception e)
					{
						Log2.logFatal("Could not start remote data capture provider.", e);
					}
				}
			}
		}
		catch (Exception e)
		{
			Log2.logFatal("Could not process data-channel stream link up event.", e);
		}
	}

	/**
	 * Registers an <see cref="AudioCodec"/> of the specified name.
	 * 
	 * @param encodingName The unique name that identifies the encoder/decoder.
	 * @param codecFactory A method that creates new codec instances.
	 * @throws Exception Thrown if the codec could not be registered.
	 */
	public static void registerCodec(String encodingName, ValueDelegate codecFactory)
		throws Exception
	{
		registerCodec(encodingName, codecFactory, false);
	}

	/**
	 * Registers an <see cref="AudioCodec"/> of the specified name.
	 * 
	 * @param encodingName The unique name that identifies the encoder/decoder.
	 * @param codecFactory A method that creates new codec instances.
	 * @param customCodec True to register the codec as custom; otherwise false.
	 * @throws Exception Thrown if the codec could not be registered.
	 */
	public static void registerCodec(String encodingName, ValueDelegate codecFactory,
		boolean customCodec)
		throws Exception
	{
		registerClockCodec(encodingName, 90000, codecFactory, customCodec);
	}

	/**
	 * Registers an <see cref="AudioCodec"/> of the specified name.
	 * 
	 * @param encodingName The unique name that identifies the encoder/decoder.
	 * @param clockRate The number of timestamp ticks that occur per second in the stream's timescale.
	 * @param payloadType The payload type associated with the encoder/decoder.
	 * @param codecFactory A method that creates new codec instances.
	 * @throws Exception Thrown if the codec could not be registered.
	 */
	public static void registerPayloadCodec(String encodingName, int clockRate,
		int payloadType, ValueDelegate codecFactory)
		throws Exception
	{
		registerPayloadCodec(encodingName, clockRate, payloadType, codecFactory, false);
	}

	/**
	 * Registers an <see cref="AudioCodec"/> of the specified name.
	 * 
	 * @param encodingName The unique name that identifies the encoder/decoder.
	 * @param clockRate The number of timestamp ticks that occur per second in the stream's timescale.
	 * @param payloadType The payload type associated with the encoder/decoder.
	 * @param codecFactory A method that creates new codec instances.
	 * @param customCodec True to register the codec as custom; otherwise false.
	 * @throws Exception Thrown if the codec could not be registered.
	 */
	public static void registerPayloadCodec(String encodingName, int clockRate,
		int payloadType, ValueDelegate codecFactory, boolean customCodec)
		throws Exception
	{
		// Only a payload type above 127 or in 72–76 is rejected, so 73 throws while 96 and -1
		// pass. A clock rate of 0 is allowed.
		if (encodingName == null)
			throw new Exception("Encoding name cannot be null.");
		if (clockRate < 0)
			throw new Exception("Clock rate cannot be negative.");
		if (payloadType > 127)
			throw new Exception("Static payload types cannot be greater than 127.");
		if (payloadType >= 72 && payloadType <= 76)
			throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
		CodecEntry entry = new CodecEntry();
		entry.setName(encodingName);
		entry.setClockRate(clockRate);
		entry.setPayloadType(payloadType);
		entry.setFactory(codecFactory);
		entry.setActive(customCodec);
		synchronized (codecLock)
		{
			Holder holder = new Holder(null);
			// Entries are keyed by describe(). A later registration with the same description
			// replaces the earlier one. The old entry is removed from both lists, so it never
			// appears twice even if its custom flag changed.
			boolean exists = MapUtil.getInto(DataChannelSession.codecMap, entry.describe(), holder);
			CodecEntry existing = ((CodecEntry)holder.getValue());
			if (exists)
			{
				Log2.logTrace("Overwriting existing data channel codec registration ({0}).", new String[] { entry.describe() });
				DataChannelSession.defaultCodecs.remove(existing);
				DataChannelSession.customCodecs.remove(existing);
			}
			// The new entry goes to the end of its list, so a re-registered codec moves behind
			// others of the same kind.
			MapUtil.asMap(DataChannelSession.codecMap).put(entry.describe(), entry);
			if (entry.isActive())
				DataChannelSession.customCodecs.add(entry);
			else
				DataChannelSession.defaultCodecs.add(entry);
		}
	}

	/**
	 * Registers an <see cref="AudioCodec"/> of the specified name.
	 * 
	 * @param encodingName The unique name that identifies the encoder/decoder.
	 * @param clockRate The number of timestamp ticks that occur per second in the stream's timescale.
	 * @param codecFactory A method that creates new codec instances.
	 * @throws Exception Thrown if the codec could not be registered.
	 */
	public static void registerClockCodec(String encodingName, int clockRate, ValueDelegate codecFactory)
		throws Exception
	{
		registerClockCodec(encodingName, clockRate, codecFactory, false);
	}

	/**
	 * Registers an <see cref="AudioCodec"/> of the specified name.
	 * 
	 * @param encodingName The unique name that identifies the encoder/decoder.
	 * @param clockRate The number of timestamp ticks that occur per second in the stream's timescale.
	 * @param codecFactory A method that creates new codec instances.
	 * @param customCodec True to register the codec as custom; otherwise false.
	 * @throws Exception Thrown if the codec could not be registered.
	 */
	public static void registerClockCodec(String encodingName, int clockRate,
		ValueDelegate codecFactory, boolean customCodec)
		throws Exception
	{
		// Passes -1 as the payload type, which the range checks accept.
		registerPayloadCodec(encodingName, clockRate, -1, codecFactory, customCodec);
	}

	/**
	 * Processes a RenderEvent.
	 * 
	 * @param component The object that sent the render event.
	 * @param event A NamedTimestamp object that contains information about the received object.
	 */
	void handleRenderEvent(ManagedComponent component, NamedTimestamp event)
	{
		// The item's timestamp is looked up as an SSRC key in the map built by handleLinkUp. The
		// value found is the ssrc of the target channel. A missing map or unknown key
		// drops the item. Only the first channel with that ssrc receives it.
		HashMap labelMap = MediaStreams.getDataChannelSsrcMap(((RemoteDataChannel)component).getTransport());
		if (labelMap != null)
		{
			String chLabel = StringUtils.EMPTY;
			String chIdText = LongFormatter.format(event.getTimestamp());
			Holder holder = new Holder(chLabel);
			boolean exists = MapUtil.getInto(labelMap, chIdText, holder);
			chLabel = (String)holder.getValue();
			if (exists)
			{
				// The text was produced by LongFormatter.format in handleLinkUp.
				long chId = IntParser.parseLong(chLabel);
				for (DataChannelInfo info : getChannels())
				{
					if (info.getSsrc() == chId)
					{
						info.dispatch(((RemoteDataChannel)component).getTransport(), event.getName());
						break;
					}
				}
			}
		}
	}

	/**
	 * Sets the list of data channels associated with the data capture provider.
	 * 
	 * @param channels The list of data channels to set.
	 */
	private void setChannels(DataChannelInfo[] channels)
	{
		this.channels = channels;
	}

	/**
	 * Parses out the SSRC from the specified <code>MediaDescription</code> object that is associated
	 * with the specified data channel.
	 * 
	 * @param channelLabel The label of the channel to search for.
	 * @param stream The <code>MediaDescription</code> object to search.
	 * @param ssrc Holds the resulting SSRC value.
	 * @return True if the SSRC could be found; otherwise false.
	 */
	private boolean findSsrcForChannel(String channelLabel, MediaSection stream, LongOut ssrc)
	{
		// label and mslabel compare their whole value; msid compares only its first
		// space-separated token. The first matching attribute wins. On no match the holder is
		// reset to 0, so callers must rely on the return value.
		for (SdpAttribute attribute : stream.getAttributes())
		{
			PayloadAttribute payload = (PayloadAttribute)CastUtil.castOrNull(attribute, PayloadAttribute.class);
			if (payload != null)
			{
				String label = null;
				String name = payload.getName();
				String name1 = payload.getName();

				if ((name == null ? name == "label" : name.equals("label")) ||
					(name1 == null ? name1 == "mslabel" : name1.equals("mslabel")))
				{
					label = payload.getValue();
				}
				else
				{
					String name2 = payload.getName();
					if (name2 == null ? name2 == "msid" : name2.equals("msid"))
					{
						String[] chunks = StringUtils.split(payload.getValue(), new char[] { ' ' });
						label = chunks[0];
					}
				}
				// Attributes with other names, or with empty values, leave the label empty and are
				// skipped.
				if (!StringUtils.isEmpty(label))
				{
					boolean equals = label == null ?
						label == channelLabel : label.equals(channelLabel);
					if (equals)
					{
						ssrc.setValue(payload.getPayloadType());
						return true;
					}
				}
			}
		}
		ssrc.setValue(0L);
		return false;
	}
}
