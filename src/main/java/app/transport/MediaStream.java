package app.transport;

import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.StringUtils;
import java.util.ArrayList;

/**
 * Describes one stream. Public constructors leave formats and encryptionModes non-null; SCTP
 * streams may have no formats, RTP streams need at least one.
 */
public class MediaStream extends DataStream {

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param encryptionModes The encryption modes available for the stream to use.
	 * @param format The primary format for the stream.
	 * @return The new instance.
	 */
    public static MediaStream createWithModes(MediaKind usage, StreamFormat format, SrtpProfile[] encryptionModes) throws Exception {
        return new MediaStream(usage, ProtocolType.Rtp, format, encryptionModes);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param format The primary format for the stream.
	 * @return The new instance.
	 */
    public static MediaStream createSingleFormat(MediaKind usage, StreamFormat format) throws Exception {
        return new MediaStream(usage, ProtocolType.Rtp, format);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param formats The formats available for the stream to use.
	 * @param encryptionMode The encryption mode available for the stream to use.
	 * @return The new instance.
	 */
    public static MediaStream createWithFormatsAndMode(MediaKind usage, StreamFormat[] formats, SrtpProfile encryptionMode) throws Exception {
        return new MediaStream(usage, ProtocolType.Rtp, formats, encryptionMode);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param formats The formats available for the stream to use.
	 * @return The new instance.
	 */
    public static MediaStream createWithFormats(MediaKind usage, StreamFormat[] formats) throws Exception {
        // An empty formats array throws here, since RTP requires at least one format.
        return new MediaStream(usage, ProtocolType.Rtp, formats);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param format The primary format for the stream.
	 * @param encryptionMode The encryption mode available for the stream to use.
	 * @return The new instance.
	 */
    public static MediaStream createWithFormatAndMode(MediaKind usage, StreamFormat format, SrtpProfile encryptionMode) throws Exception {
        return new MediaStream(usage, ProtocolType.Rtp, format, encryptionMode);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param formats The formats available for the stream to use.
	 * @param encryptionModes The encryption modes available for the stream to use.
	 * @return The new instance.
	 */
    public static MediaStream createWithFormatsAndModes(MediaKind usage, StreamFormat[] formats, SrtpProfile[] encryptionModes) throws Exception {
        return new MediaStream(usage, ProtocolType.Rtp, formats, encryptionModes);
    }

	/**
	 * Initializes a new instance of the MediaStream class with 
	 * the "application" usage over the SCTP protocol.
	 * @param label The unique SCTP stream label on the session.
	 * @return The new instance.
	 */
    public static MediaStream createSctpWithLabel(String label) throws Exception {
        // SCTP accepts the empty formats array; the constructor also replaces the encryption modes
        // with Default alone.
        MediaStream result = new MediaStream(MediaKind.Application, ProtocolType.Sctp, new StreamFormat[] {});
        result.setLabel(label);
        return result;
    }

	/**
	 * Initializes a new instance of the MediaStream class with 
	 * the "application" usage over the SCTP protocol.
	 * @return The new instance.
	 */
    public static MediaStream createSctp() throws Exception {
        return new MediaStream(MediaKind.Application, ProtocolType.Sctp, new StreamFormat[] {});
    }

	/**
	 * Builds and fires an extensions event for this stream. The stream argument indexes
	 * link.getStreams(); a missing array or an index not below ByteArrays.length(streams) yields a
	 * null stream, while a negative index throws.
	 */
	void dispatchExtensions(Link link, RtcpPacket[] items, int size, int stream) {
		MediaStream[] streams = link.getStreams();
        StreamExtensionsEvent ev = new StreamExtensionsEvent();
		ev.setInfo(this);
        ev.setCount(size);
        ev.setMap(link.copyMap());
        ev.handle(link);
        ev.setItems(items);
        ev.setStream(streams != null && stream < ByteArrays.length(streams) ? streams[stream] : null);
        fireLinkReceiveRtcp(ev);
    }

 	/**
 	 * Fires a format event; size, not tail, selects the stream, and tail goes to setSize. The null
 	 * and negative-index rules are the same as in dispatchExtensions.
 	 */
 	void dispatchFormatEvent(Link link, RtpDatagram head, int tail, int size, StreamFormat format) {
		MediaStream[] streams = link.getStreams();
		StreamFormatEvent ev = new StreamFormatEvent();
		ev.setInfo(this);
        ev.setSize(tail);
        ev.setMap(link.copyMap());
        ev.handle(link);
        ev.setDetail(format);
        ev.setHead(head);
        ev.setStream(streams != null && size < ByteArrays.length(streams) ? streams[size] : null);
        fireLinkReceiveRtp(ev);
    }

 	/**
 	 * Fires a header event; index goes to setCount, tail to setKind, and size selects the stream
 	 * under the same bounds rules.
 	 */
 	void dispatchHeaderEvent(Link link, RawPacket body, int tail, int index, int size) {
		MediaStream[] streams = link.getStreams();
        StreamHeaderEvent ev = new StreamHeaderEvent();
		ev.setInfo(this);
        ev.setCount(index);
        ev.setMap(link.copyMap());
        ev.handle(link);
        ev.setBody(body);
        ev.setKind(tail);
        ev.setStream(streams != null && size < ByteArrays.length(streams) ? streams[size] : null);
        fireLinkReceiveSctp(ev);
    }

	/**
	 * Finds a format by using the name for a match.
	 * @param name The name of the desired format.
	 * @return The found format, or null if no match was made.
	 */
    public StreamFormat findFormatByName(String name) {
        // The first match in array order wins. Both names go through StringUtils.normalize before
        // comparison; a null name matches only a format whose encoding name is null.
        StreamFormat result = null;
        // Throws NullPointerException if formats was never set, as after the package-private
        // no-argument constructor.
        for (StreamFormat format : getFormats()) {
            String formatName = format.getEncodingName();
            if (formatName != null) formatName = StringUtils.normalize(formatName);
            String desiredName = name;
            if (desiredName != null) desiredName = StringUtils.normalize(desiredName);
            // == handles the both-null case; equals covers equal strings held in different
            // objects.
            if (formatName == desiredName || formatName != null && formatName.equals(desiredName)) {
                result = format;
                break;
            }
        }
        return result;
    }

	/**
	 * Finds a format by using a combination of encoding name, parameters and payload type to create a match.
	 * @param encodingName The name of the desired format's encoding.
	 * @param payloadType The desired format's payload type.
	 * @param parameters The desired format's parameters.
	 * @return The found format, or null if no match was made.
	 */
    public StreamFormat findFormatByEncoding(String encodingName, int payloadType, String parameters) {
        // All three must agree: normalized encoding name, exact payload type and normalized
        // parameters. Null parameters match only a format with null parameters.
        StreamFormat result = null;
        for (StreamFormat format : getFormats()) {
            String formatEncodingName = format.getEncodingName();
            if (formatEncodingName != null) formatEncodingName = StringUtils.normalize(formatEncodingName);
            String desiredEncodingName = encodingName;
            if (desiredEncodingName != null) desiredEncodingName = StringUtils.normalize(desiredEncodingName);
            String formatParameters = format.getParameters();
            if (formatParameters != null) formatParameters = StringUtils.normalize(formatParameters);
            String desiredParameters = parameters;
            if (desiredParameters != null) desiredParameters = StringUtils.normalize(desiredParameters);
            if ((formatEncodingName == desiredEncodingName || formatEncodingName != null && formatEncodingName.equals(desiredEncodingName)) && format.getClockRate() == payloadType && (formatParameters == desiredParameters || formatParameters != null && formatParameters.equals(desiredParameters))) {
                result = format;
                break;
            }
        }
        return result;
    }

	/**
	 * Finds a format by using a combination of encoding name and payload type to create a match.
	 * @param encodingName The name of the desired format's encoding.
	 * @param payloadType The desired format's payload type.
	 * @return The found format, or null if no match was made.
	 */
    public StreamFormat findFormatByEncodingAndType(String encodingName, int payloadType) {
        // Like findFormatByEncoding but ignores parameters, so the first format with a matching
        // name and payload type wins even if several differ only in parameters.
        StreamFormat result = null;
        for (StreamFormat format : getFormats()) {
            String formatEncodingName = format.getEncodingName();
            if (formatEncodingName != null) formatEncodingName = StringUtils.normalize(formatEncodingName);
            String desiredEncodingName = encodingName;
            if (desiredEncodingName != null) desiredEncodingName = StringUtils.normalize(desiredEncodingName);
            if ((formatEncodingName == desiredEncodingName || formatEncodingName != null && formatEncodingName.equals(desiredEncodingName)) && format.getClockRate() == payloadType) {
                result = format;
                break;
            }
        }
        return result;
    }

	/**
	 * Rebuilds a stream from a MediaSession. Each format goes through the public StreamFormat
	 * constructor, so its range checks apply and one rejected entry aborts the whole conversion.
	 */
	static MediaStream fromDescriptor(MediaSession stream) throws Exception {
        ArrayList<StreamFormat> formats = new ArrayList<StreamFormat>();
        for (MediaFormat format : stream.getMediaFormats()) {
            formats.add(new StreamFormat(format.getPayloadType(), format.getEncodingName(), (int)format.getClockRate(), format.getParameters()));
        }
        MediaKind usage;
        String typeForAudio = stream.getLocalAddress();
        // The media type name is tried against audio, video, text, application and message in that
        // order; anything else throws. A null name matches only a type whose name is also null.
        if (typeForAudio == null ? MediaTypes.audioType() == null : typeForAudio.equals(MediaTypes.audioType())) {
            usage = MediaKind.Audio;
        }
        else {
            String typeForVideo = stream.getLocalAddress();
            if (typeForVideo == null ? MediaTypes.videoType() == null : typeForVideo.equals(MediaTypes.videoType())) {
                usage = MediaKind.Video;
            }
            else {
                String typeForText = stream.getLocalAddress();
                if (typeForText == null ? MediaTypes.textType() == null : typeForText.equals(MediaTypes.textType())) {
                    usage = MediaKind.Text;
                }
                else {
                    String typeForApplication = stream.getLocalAddress();
                    if (typeForApplication == null ? MediaTypes.applicationType() == null : typeForApplication.equals(MediaTypes.applicationType())) {
                        usage = MediaKind.Application;
                    }
                    else {
                        String typeForMessage = stream.getLocalAddress();
                        if (typeForMessage == null ? MediaTypes.messageType() == null : typeForMessage.equals(MediaTypes.messageType())) {
                            usage = MediaKind.Message;
                        }
                        else throw new Exception("Stream type not recognized.");
                    }
                }
            }
        }
        // For RTP a null or empty crypto suite list throws here; for SCTP it is replaced by
        // Default.
        MediaStream result = new MediaStream(usage, stream.getMediaType(), formats.toArray(new StreamFormat[] {}), stream.getCryptoSuites());
        // These setters overwrite the constructor defaults, such as label, buffer size and port,
        // with the descriptor's values.
        result.setExtensionMode(stream.getProfile());
        result.setPolicy(stream.getCryptoMode());
        result.setSession(stream.getDirection());
        result.setConnected(stream.isSingleTransport());
        result.setLabel(stream.getRemoteAddress());
        result.setBufferSize(stream.getMaxPacketSize());
        result.setPriority(stream.getRemotePort());
        result.setTimeout(stream.getSessionId());
        result.setPort(stream.localPort);
        result.setActive(stream.isSecure());
        return result;
    }

	/**
	 * Parses stream info and returns a stream object.
	 * @param stream The stream to parse.
	 * @return The parsed stream object.
	 */
    public static MediaStream parseStream(String stream) {
        return SessionJsonCodec.parseStreamEntry(stream);
    }

	/**
	 * Parses stream info and returns one or more stream objects.
	 * @param streams The streams to parse.
	 * @return The parsed stream objects.
	 */
    public static MediaStream[] parseStreams(String streams) {
        return SessionJsonCodec.parseStreamEntries(streams);
    }

	static MediaStream fromNativeStream(MediaSection stream, SdpDescription localSession) throws Exception {
        return MediaStream.fromDescriptor(MediaSession.createFromSdp(stream, localSession, null, 0));
    }

	private boolean active;

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean value) {
		active = value;
	}
	/**
	 * @return The first entry in the "EncryptionModes" array.
	 */
	public SrtpProfile getEncryptionMode() {
		// An absent or empty array yields SrtpProfile.Null rather than null.
		SrtpProfile[] modes = getEncryptionModes();
        return modes != null && ByteArrays.length(modes) != 0 ? modes[0] : SrtpProfile.Null;
    }

	/**
	 * @param value The first entry in the "EncryptionModes" array.
	 */
	public void setEncryptionMode(SrtpProfile value) throws Exception {
		// Replaces every existing mode, not just the first.
		setEncryptionModes(new SrtpProfile[] { value });
    }

	private SrtpProfile[] encryptionModes;

	public SrtpProfile[] getEncryptionModes() {
		return encryptionModes;
	}
	/**
	 * @param value The encryption modes available for the stream to use.
	 */
	public void setEncryptionModes(SrtpProfile[] value) throws Exception {
		// Null is rejected; an empty array is accepted here, though RTP constructors refuse one.
		if (value == null) throw new Exception("Encryption modes cannot be null.");
        encryptionModes = value;
    }

	private ConnectionRole policy = ConnectionRole.Default;

	public ConnectionRole getPolicy() {
		return policy;
	}
	public void setPolicy(ConnectionRole value) {
		policy = value;
	}
	/**
	 * @return The first entry in the "Formats" array.
	 */
	public StreamFormat getPrimaryFormat() {
		StreamFormat[] formats = getFormats();
        // Returns null when formats is empty, as for SCTP streams.
        return formats != null && ByteArrays.length(formats) != 0 ? formats[0] : null;
    }

	/**
	 * @param value The first entry in the "Formats" array.
	 */
	public void setFormat(StreamFormat value) throws Exception {
		// Null is rejected before the array is built; the new single-entry array replaces all
		// existing formats.
		if (value == null) throw new Exception("Format cannot be null.");
        setFormats(new StreamFormat[] { value });
    }

	private StreamFormat[] formats;

	public StreamFormat[] getFormats() {
		return formats;
	}
	/**
	 * @param value The formats available for the stream to use.
	 */
	public void setFormats(StreamFormat[] value) throws Exception {
		// Only null is refused; emptiness is checked by the constructor for RTP, not here.
		if (value == null) throw new Exception("Formats cannot be null.");
        formats = value;
    }

	private int port;

	public int getPort() {
		return port;
	}
	public void setPort(int value) {
		port = value;
	}
	private Level extensionMode;

	public Level getExtensionMode() {
		return extensionMode;
	}
	public void setExtensionMode(Level value) {
		extensionMode = value;
	}
	private int bufferSize;

	public int getBufferSize() {
		return bufferSize;
	}
	public void setBufferSize(int value) {
		bufferSize = value;
	}
	private long timeout;

	public long getTimeout() {
		return timeout;
	}
	public void setTimeout(long value) {
		timeout = value;
	}
	private int priority;

	public int getPriority() {
		return priority;
	}
	public void setPriority(int value) {
		priority = value;
	}
	private String label;

	public String getLabel() {
		return label;
	}
	public void setLabel(String value) {
		label = value;
	}
	/**
	 * Initializes a new instance of the MediaStream class for RTP streams.
	 * @param usage The use for the stream.
	 * @param formats The formats available for the stream to use.
	 */
    public MediaStream(MediaKind usage, StreamFormat[] formats) throws Exception {
        this(usage, ProtocolType.Rtp, formats);
    }

	/**
	 * Initializes a new instance of the MediaStream class for RTP streams.
	 * @param usage The use for the stream.
	 * @param format The primary format for the stream.
	 * @param encryptionMode The encryption mode used by the stream.
	 */
    public MediaStream(MediaKind usage, StreamFormat format, SrtpProfile encryptionMode) throws Exception {
        this(usage, ProtocolType.Rtp, format, encryptionMode);
    }

	/**
	 * Initializes a new instance of the MediaStream class for RTP streams.
	 * @param usage The use for the stream.
	 * @param format The primary format for the stream.
	 */
    public MediaStream(MediaKind usage, StreamFormat format) throws Exception {
        this(usage, ProtocolType.Rtp, format);
    }

    /**
     * Package-private: skips validation and leaves formats and encryptionModes null, so the format
     * finders throw until setFormats runs.
     */
    MediaStream() throws Exception {
        super(MediaKind.Application, ProtocolType.Rtp);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param transport The transport to use: the RTP or SCTP protocol.
	 * @param format The primary format for the stream.
	 */
    public MediaStream(MediaKind usage, ProtocolType transport, StreamFormat format) throws Exception {
        // Defaults the encryption modes to a single SrtpProfile.Default.
        this(usage, transport, new StreamFormat[] {format}, new SrtpProfile[] {SrtpProfile.Default});
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param encryptionModes The encryption modes available for the stream to use.
	 * @param formats The formats available for the stream to use.
	 */
    public MediaStream(MediaKind usage, StreamFormat[] formats, SrtpProfile encryptionModes) throws Exception {
        this(usage, ProtocolType.Rtp, formats, encryptionModes);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param transport The transport to use: the RTP or SCTP protocol.
	 * @param formats The formats available for the stream to use.
	 */
    public MediaStream(MediaKind usage, ProtocolType transport, StreamFormat[] formats) throws Exception {
        this(usage, transport, formats, new SrtpProfile[] {SrtpProfile.Default});
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param format The primary format for the stream.
	 * @param encryptionModes The encryption modes available for the stream to use.
	 * @param transport The transport to use: the RTP or SCTP protocol.
	 */
    public MediaStream(MediaKind usage, ProtocolType transport, StreamFormat format, SrtpProfile[] encryptionModes) throws Exception {
        this(usage, transport, new StreamFormat[] {format}, encryptionModes);
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param transport The transport to use: the RTP or SCTP protocol.
	 * @param format The primary format for the stream.
	 * @param encryptionMode The encryption mode available for the stream to use.
	 */
    public MediaStream(MediaKind usage, ProtocolType transport, StreamFormat format, SrtpProfile encryptionMode) throws Exception {
        this(usage, transport, new StreamFormat[] {format}, new SrtpProfile[] {encryptionMode});
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param transport The transport to use: the RTP or SCTP protocol.
	 * @param formats The formats available for the stream to use.
	 * @param encryptionMode The encryption mode available for the stream to use.
	 */
    public MediaStream(MediaKind usage, ProtocolType transport, StreamFormat[] formats, SrtpProfile encryptionMode) throws Exception {
        this(usage, transport, formats, new SrtpProfile[] {encryptionMode});
    }

	/**
	 * Initializes a new instance of the MediaStream class.
	 * @param usage The use for the stream.
	 * @param transport The transport to use: the RTP or SCTP protocol.
	 * @param formats The formats available for the stream to use.
	 * @param encryptionModes The encryption modes available for the stream to use.
	 */
    public MediaStream(MediaKind usage, ProtocolType transport, StreamFormat[] formats, SrtpProfile[] encryptionModes) throws Exception {
        // Every other public constructor ends here. Nulls become empty arrays first, so the SCTP
        // branch and the RTP length checks never see null.
        super(usage, transport);
        if (formats == null) formats = new StreamFormat[] {};
        if (encryptionModes == null) encryptionModes = new SrtpProfile[] {};
        // SCTP discards any given encryption modes for a single Default and marks the stream
        // closed; RTP needs at least one format and one mode.
        if (transport == null ? ProtocolType.Sctp == null : transport.equals(ProtocolType.Sctp)) {
            encryptionModes = new SrtpProfile[] { SrtpProfile.Default };
            super.setClosed(true);
        }
        else {
            if (ByteArrays.length(formats) < 1) throw new Exception("RTP streams require at least one format.");
            if (ByteArrays.length(encryptionModes) < 1) throw new Exception("RTP streams require at least one encryption mode.");
        }
        // Both setters throw only on null, which cannot occur after the replacements above.
        setEncryptionModes(encryptionModes);
        setFormats(formats);
        setExtensionMode(Level.Extended);
        super.setSession(SendMode.SendReceive);
        super.setConnected(true);
        setLabel("icelink");
        setBufferSize(65535);
        setPriority(5000);
        setTimeout(65536);
        // -1 is the default port; buildDescriptor copies it to localPort unchanged.
        setPort(-1);
        setActive(false);
    }

	/**
	 * Converts the MediaStream to a MediaSession.
	 * @param channels The transport channels for the new MediaSession to use.
	 * @return The new MediaSession.
	 */
    MediaSession toDescriptor(TransportAddress[] channels, int size) {
        // Starts dynamic numbering at 0, so any format with a negative getClockRate() makes
        // buildDescriptor throw; vcm is finished and its total discarded.
        ByteCounter vcm = new ByteCounter(0);
        MediaSession result = MediaStream.buildDescriptor(this, 0, vcm, channels, size);
        vcm.finish();
        return result;
    }

	/**
	 * Converts a stream to a MediaSession. payloadType is the first value for dynamic numbering,
	 * and the value after the last one used is added to vcm. Checked exceptions escape unchecked
	 * through rethrowUnchecked.
	 */
	static MediaSession buildDescriptor(MediaStream stream_, int payloadType, ByteCounter vcm, TransportAddress[] channels, int size) {
        try {
            // Build formats
            ArrayList<MediaFormat> formats = new ArrayList<MediaFormat>();
            {
                int nextPayloadType = payloadType;
                // Only RTP streams contribute formats; SCTP yields an empty list and leaves
                // payloadType unchanged.
                if (stream_.getTransport() == null ? ProtocolType.Rtp == null : stream_.getTransport().equals(ProtocolType.Rtp)) {
                    for (StreamFormat format : stream_.getFormats()) {
                        int formatPayloadType = format.getPayloadType();
                        // Negative getPayloadType() values get consecutive numbers from
                        // nextPayloadType. Example: starting at 96 with two such formats assigns
                        // 96 and 97, and 98 goes to vcm. A start of 0 throws at once, and 127 is
                        // never assigned.
                        if (formatPayloadType < 0) {
                            if (nextPayloadType == 0) throw new Exception("Stream payload type was expected but not found.");
                            if (nextPayloadType == 127) throw new Exception("Stream payload type could not be dynamically assigned. No more payload types available.");
                            formatPayloadType = nextPayloadType++;
                        }
                        formats.add(new MediaFormat(formatPayloadType, format.getEncodingName(), format.getClockRate(), format.getParameters()));
                    }
                }
                payloadType = nextPayloadType;
            }
            // Records the next free value even when no format needed one.
            vcm.add(payloadType);
            // Build type
            String type;
            {
                MediaKind usage = stream_.getUsage();
                // Same five kinds as fromDescriptor, so a round trip keeps the usage; a null or
                // other kind reaches the final else and throws.
                if (usage == MediaKind.Audio) type = MediaTypes.audioType();
                else if (usage == MediaKind.Video) type = MediaTypes.videoType();
                else if (usage == MediaKind.Text) type = MediaTypes.textType();
                else if (usage == MediaKind.Application) type = MediaTypes.applicationType();
                else if (usage == MediaKind.Message) type = MediaTypes.messageType();
                else throw new Exception("Stream type not recognized.");
            }
            MediaSession result = new MediaSession(channels, formats.toArray(new MediaFormat[] {}), type, stream_.getTransport(), stream_.getExtensionMode(), stream_.getSession(), stream_.getEncryptionModes(), stream_.getPolicy(), stream_.getClosed(), stream_.getConnected(), stream_.getLabel(), stream_.getBufferSize(), stream_.getPriority(), stream_.getTimeout(), size);
            // localPort and secure are set after construction because they are not constructor
            // arguments.
            result.localPort = stream_.getPort();
            result.setSecure(stream_.isActive());
            return result;
        }
        catch (Throwable thrown) {
            // rethrowUnchecked never returns; the throw keyword only lets the method end without a
            // return value.
            throw rethrowUnchecked(thrown);
        }
    }

	/**
	 * Describes the stream.
	 * @param stream The stream to describe.
	 * @return The stream info.
	 */
    public static String describeStream(MediaStream stream) {
        return SessionJsonCodec.serializeStreamEntry(stream);
    }

	/**
	 * Describes the stream.
	 * @return The stream info.
	 */
    public String describe() {
        return describeStream(this);
    }

	/**
	 * Describes the streams.
	 * @param streams The streams to describe.
	 * @return The stream info.
	 */
    public static String describeStreams(MediaStream[] streams) {
        return SessionJsonCodec.serializeStreamEntries(streams);
    }

	static MediaSection buildNativeStream(MediaStream stream_) throws Exception {
        // Numbering starts at 0 here too, with no channels and size 0; the vcm total is discarded
        // after finish.
        ByteCounter vcm = new ByteCounter(0);
        MediaSession descriptor = MediaStream.buildDescriptor(stream_, 0, vcm, null, 0);
        vcm.finish();
        return descriptor.buildSdp();
    }

	MediaSection toNative() throws Exception {
        return MediaStream.buildNativeStream(this);
    }

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}


}
