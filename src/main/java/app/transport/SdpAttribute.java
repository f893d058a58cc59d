package app.transport;

import java.util.HashMap;

/**
 * An SDP attribute line ("a=name" or "a=name:value"). Each attribute class is registered under
 * its name with the parser that reads its value and the levels (session, media) it may stand at.
 * A line whose name is not registered is kept as a NameValueField.
 */
public abstract class SdpAttribute {

	private static final HashMap<String, AttributeParser> parsers = new HashMap<String, AttributeParser>();
	private static final HashMap<Class, String> names = new HashMap<Class, String>();
	private static final HashMap<Class, Boolean> sessionLevel = new HashMap<Class, Boolean>();
	private static final HashMap<Class, Boolean> mediaLevel = new HashMap<Class, Boolean>();

	static {
		register("candidate", IceCandidate3.class, new ReflexiveCandidateParser(), false, true);
		register("fingerprint", SessionInfo.class, new FingerprintParser(), true, true);
		register("ice-pwd", PasswordField.class, new IcePwdParser(), true, true);
		register("ice-ufrag", UfragField.class, new IceUfragParser(), true, true);
		register("mid", StringAttribute2.class, new MidParser(), false, true);
		register("setup", InfoField.class, new SetupParser(), true, true);
		// The lettered parsers take the other names in alphabetical order.
		register("cat", CategoryAttribute.class, new SdpParserE(), true, false);
		register("charset", CharacterSetAttribute.class, new SdpParserF(), true, false);
		register("crypto", MediaCrypto.class, new SdpParserG(), true, true);
		register("fmtp", FormatAttribute.class, new SdpParserH(), false, true);
		register("framerate", FrameRateField.class, new SdpParserI(), false, true);
		register("inactive", InactiveAttribute.class, new SdpParserJ(), true, true);
		register("keywds", KeywordsField.class, new SdpParserK(), true, false);
		register("lang", LanguageField.class, new SdpParserL(), true, true);
		register("max-message-size", DurationField.class, new SdpParserM(), false, true);
		register("ptime", LongField.class, new SdpParserN(), false, true);
		register("quality", QualityAttribute.class, new SdpParserO(), true, true);
		register("recvonly", FlagAttribute.class, new SdpParserP(), true, true);
		register("remote-candidates", CandidateListAttribute.class, new SdpParserQ(), false, true);
		register("rtcp", RtcpAttribute.class, new SdpParserR(), false, true);
		register("rtcp-mux", NoneAttribute.class, new SdpParserS(), false, true);
		register("rtpmap", RtpMap.class, new SdpParserT(), false, true);
		register("sctp-port", IntegerField.class, new SdpParserU(), false, true);
		register("sdplang", LanguageTagField.class, new SdpParserV(), true, true);
		register("sendonly", PropertyAttribute.class, new SdpParserW(), true, true);
		register("sendrecv", SendRecvAttribute.class, new SdpParserX(), true, true);
		register("tool", ToolField.class, new SdpParserY(), true, false);
		register("type", ConferenceTypeAttribute.class, new SdpParserZ(), true, false);
		sessionLevel.put(NameValueField.class, true);
		mediaLevel.put(NameValueField.class, true);
	}

	private static void register(String name, Class type, AttributeParser parser, boolean session, boolean media) {
		parsers.put(name, parser);
		names.put(type, name);
		sessionLevel.put(type, session);
		mediaLevel.put(type, media);
	}

	/** The attribute's value, or null for a flag attribute. */
	abstract String toValueString();

	@Override
	public String toString() {
		String name = this instanceof NameValueField ? ((NameValueField) this).getName() : names.get(getClass());
		String value = toValueString();
		return "a=" + name + (value != null ? ":" + value : "");
	}

	/** Parses one attribute line, with or without its "a=" prefix. */
	public static SdpAttribute parse(String line) throws Exception {
		String text = line.startsWith("a=") ? line.substring(2) : line;
		int colon = text.indexOf(':');
		String name = colon < 0 ? text : text.substring(0, colon);
		String value = colon < 0 ? null : text.substring(colon + 1);
		AttributeParser parser = parsers.get(name);
		SdpAttribute attribute = parser == null ? null : parser.parse(new AttributeInput(value));
		return attribute != null ? attribute : new NameValueField(name, value);
	}

	public static boolean isSessionAttribute(Class type) {
		return Boolean.TRUE.equals(sessionLevel.get(type));
	}

	public static boolean isMediaAttribute(Class type) {
		return Boolean.TRUE.equals(mediaLevel.get(type));
	}

	static SdpAttribute parseFingerprint(AttributeInput input) { return SessionInfo.parse(input.getValue()); }
	static SdpAttribute parseIcePwd(AttributeInput input) throws Exception { return PasswordField.parse(input.getValue()); }
	static SdpAttribute parseIceUfrag(AttributeInput input) throws Exception { return UfragField.parse(input.getValue()); }
	static SdpAttribute parseMid(AttributeInput input) { return StringAttribute2.fromValue(input.getValue()); }
	static SdpAttribute parseSetup(AttributeInput input) throws Exception { return InfoField.parse(input.getValue()); }
	static SdpAttribute parseReflexiveCandidate(AttributeInput input) { return IceCandidate3.parse(input.getValue()); }
	static SdpAttribute parsePeerReflexiveCandidate(AttributeInput input) { return IceCandidate3.parse(input.getValue()); }
	static SdpAttribute parseRelayedCandidate(AttributeInput input) { return IceCandidate3.parse(input.getValue()); }
	static SdpAttribute parseServerReflexiveCandidate(AttributeInput input) { return IceCandidate3.parse(input.getValue()); }
	static SdpAttribute parseAttributeE(AttributeInput input) throws Exception { return CategoryAttribute.of(input.getValue()); }
	static SdpAttribute parseAttributeF(AttributeInput input) throws Exception { return CharacterSetAttribute.of(input.getValue()); }
	static SdpAttribute parseAttributeG(AttributeInput input) { return MediaCrypto.parse(input.getValue()); }
	static SdpAttribute parseAttributeH(AttributeInput input) { return FormatAttribute.parse(input.getValue()); }
	static SdpAttribute parseAttributeI(AttributeInput input) throws Exception { return FrameRateField.parse(input.getValue()); }
	static SdpAttribute parseAttributeJ(AttributeInput input) { return InactiveAttribute.parse(input.getValue()); }
	static SdpAttribute parseAttributeK(AttributeInput input) throws Exception { return KeywordsField.parse(input.getValue()); }
	static SdpAttribute parseAttributeL(AttributeInput input) throws Exception { return LanguageField.parse(input.getValue()); }
	static SdpAttribute parseAttributeM(AttributeInput input) throws Exception { return DurationField.parse(input.getValue()); }
	static SdpAttribute parseAttributeN(AttributeInput input) { return LongField.parse(input.getValue()); }
	static SdpAttribute parseAttributeO(AttributeInput input) { return QualityAttribute.fromString(input.getValue()); }
	static SdpAttribute parseAttributeP(AttributeInput input) { return FlagAttribute.fromString(input.getValue()); }
	static SdpAttribute parseAttributeQ(AttributeInput input) throws Exception { return CandidateListAttribute.fromString(input.getValue()); }
	static SdpAttribute parseAttributeR(AttributeInput input) { return RtcpAttribute.parse(input.getValue()); }
	static SdpAttribute parseAttributeS(AttributeInput input) { return NoneAttribute.of(input.getValue()); }
	static SdpAttribute parseAttributeT(AttributeInput input) { return RtpMap.parse(input.getValue()); }
	static SdpAttribute parseAttributeU(AttributeInput input) throws Exception { return IntegerField.parse(input.getValue()); }
	static SdpAttribute parseAttributeV(AttributeInput input) throws Exception { return LanguageTagField.parse(input.getValue()); }
	static SdpAttribute parseAttributeW(AttributeInput input) { return PropertyAttribute.parse(input.getValue()); }
	static SdpAttribute parseAttributeX(AttributeInput input) { return SendRecvAttribute.parse(input.getValue()); }
	static SdpAttribute parseAttributeY(AttributeInput input) throws Exception { return ToolField.parse(input.getValue()); }
	static SdpAttribute parseAttributeZ(AttributeInput input) throws Exception { return ConferenceTypeAttribute.of(input.getValue()); }
}
