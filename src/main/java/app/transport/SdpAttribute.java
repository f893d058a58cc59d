/*
 * Keeps a static registry that ties each SDP attribute name to a parser and each attribute class
 * to its name and allowed levels. parse splits a line into name and value, looks up the parser by
 * name, and falls back to NameValueField when no parser exists or the parser yields null. toString
 * runs the other way, from the object's class back to its name. The static block fills every map
 * during class initialization, so the registry is complete before parse, toString or the level
 * checks can run.
 */
package app.transport;

import java.util.HashMap;

/**
 * An SDP attribute line ("a=name" or "a=name:value"). Each attribute class is registered under
 * its name with the parser that reads its value and the levels (session, media) it may stand at.
 * A line whose name is not registered is kept as a NameValueField.
 */
public abstract class SdpAttribute {

	/**
	 * Name to parser, read only by parse; entries come only from register.
	 */
	private static final HashMap<String, AttributeParser> parsers = new HashMap<String, AttributeParser>();
	/**
	 * Class to attribute name, the reverse lookup used by toString; NameValueField has no entry
	 * because each instance carries its own name.
	 */
	private static final HashMap<Class, String> names = new HashMap<Class, String>();
	/**
	 * Class to whether the attribute may stand at session level, read by isSessionAttribute.
	 */
	private static final HashMap<Class, Boolean> sessionLevel = new HashMap<Class, Boolean>();
	/**
	 * Class to whether the attribute may stand at media level, read by isMediaAttribute.
	 */
	private static final HashMap<Class, Boolean> mediaLevel = new HashMap<Class, Boolean>();

	static {
		// The maps above must be declared before this block, because field initializers and static
		// blocks run in textual order; moving the block above them would throw
		// NullPointerException on the first put.
		register("candidate", SdpCandidate.class, new ReflexiveCandidateParser(), false, true);
		register("fingerprint", FingerprintField.class, new FingerprintParser(), true, true);
		register("ice-pwd", PasswordField.class, new IcePwdParser(), true, true);
		register("ice-ufrag", UfragField.class, new IceUfragParser(), true, true);
		register("mid", MidAttribute.class, new MidParser(), false, true);
		register("setup", InfoField.class, new SetupParser(), true, true);
		// The other attribute names, in alphabetical order.
		register("cat", CategoryAttribute.class, new CategoryAttributeParser(), true, false);
		register("charset", CharacterSetAttribute.class, new CharacterSetAttributeParser(), true, false);
		register("crypto", MediaCrypto.class, new MediaCryptoParser(), true, true);
		register("fmtp", FormatAttribute.class, new FormatAttributeParser(), false, true);
		register("framerate", FrameRateField.class, new FrameRateFieldParser(), false, true);
		register("inactive", InactiveAttribute.class, new InactiveAttributeParser(), true, true);
		register("keywds", KeywordsField.class, new KeywordsFieldParser(), true, false);
		register("lang", LanguageField.class, new LanguageFieldParser(), true, true);
		register("max-message-size", DurationField.class, new DurationFieldParser(), false, true);
		register("ptime", LongField.class, new LongFieldParser(), false, true);
		register("quality", QualityAttribute.class, new QualityAttributeParser(), true, true);
		register("recvonly", FlagAttribute.class, new FlagAttributeParser(), true, true);
		register("remote-candidates", CandidateListAttribute.class, new CandidateListAttributeParser(), false, true);
		register("rtcp", RtcpAttribute.class, new RtcpAttributeParser(), false, true);
		register("rtcp-mux", NoneAttribute.class, new NoneAttributeParser(), false, true);
		register("rtpmap", RtpMap.class, new RtpMapParser(), false, true);
		register("sctp-port", IntegerField.class, new IntegerFieldParser(), false, true);
		register("sdplang", LanguageTagField.class, new LanguageTagFieldParser(), true, true);
		register("ssrc", PayloadAttribute.class, new PayloadAttributeParser(), false, true);
		register("sendonly", PropertyAttribute.class, new PropertyAttributeParser(), true, true);
		register("sendrecv", SendRecvAttribute.class, new SendRecvAttributeParser(), true, true);
		register("tool", ToolField.class, new ToolFieldParser(), true, false);
		register("type", ConferenceTypeAttribute.class, new ConferenceTypeAttributeParser(), true, false);
		// NameValueField is allowed at both levels but gets no name or parser, so an unrecognised
		// line is accepted at session and media level alike.
		sessionLevel.put(NameValueField.class, true);
		mediaLevel.put(NameValueField.class, true);
	}

	/**
	 * Fills all four maps in one call so name, parser and levels stay consistent; a repeated name
	 * or class replaces the earlier entry, since HashMap.put overwrites.
	 */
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
		// A NameValueField supplies its own name; every other subclass is looked up by its runtime
		// class in the names map.
		String name = this instanceof NameValueField ? ((NameValueField) this).getName() : names.get(getClass());
		String value = toValueString();
		// For example, a ptime attribute whose value string is 20 gives a=ptime:20, and a null
		// value gives the bare a=name form.
		return "a=" + name + (value != null ? ":" + value : "");
	}

	/** Parses one attribute line, with or without its "a=" prefix. */
	public static SdpAttribute parse(String line) throws Exception {
		String text = line.startsWith("a=") ? line.substring(2) : line;
		// Only the first colon splits, so later colons stay in the value: x:y:z gives name x and
		// value y:z. With no colon the whole text is the name and the value passed on is null.
		int colon = text.indexOf(':');
		String name = colon < 0 ? text : text.substring(0, colon);
		String value = colon < 0 ? null : text.substring(colon + 1);
		// An unknown name gives no parser, and a parser may also return null; either way the line
		// becomes a NameValueField, so parse never returns null, though exceptions thrown by a
		// parser pass straight out.
		AttributeParser parser = parsers.get(name);
		SdpAttribute attribute = parser == null ? null : parser.parse(new AttributeInput(value));
		return attribute != null ? attribute : new NameValueField(name, value);
	}

	public static boolean isSessionAttribute(Class type) {
		// Boolean.TRUE.equals turns an unregistered class into false instead of failing on a null
		// unboxing; CategoryAttribute, registered session-only, gives true here and false from
		// isMediaAttribute.
		return Boolean.TRUE.equals(sessionLevel.get(type));
	}

	public static boolean isMediaAttribute(Class type) {
		return Boolean.TRUE.equals(mediaLevel.get(type));
	}

	/**
	 * Each helper below hands the raw value string, null when the line had no colon, to one
	 * attribute class's own factory; the four candidate helpers all use SdpCandidate.parse.
	 */
	static SdpAttribute parseFingerprint(AttributeInput input) { return FingerprintField.parse(input.getValue()); }
	static SdpAttribute parseIcePwd(AttributeInput input) throws Exception { return PasswordField.parse(input.getValue()); }
	static SdpAttribute parseIceUfrag(AttributeInput input) throws Exception { return UfragField.parse(input.getValue()); }
	static SdpAttribute parseMid(AttributeInput input) { return MidAttribute.fromValue(input.getValue()); }
	static SdpAttribute parseSetup(AttributeInput input) throws Exception { return InfoField.parse(input.getValue()); }
	static SdpAttribute parseReflexiveCandidate(AttributeInput input) { return SdpCandidate.parse(input.getValue()); }
	static SdpAttribute parsePeerReflexiveCandidate(AttributeInput input) { return SdpCandidate.parse(input.getValue()); }
	static SdpAttribute parseRelayedCandidate(AttributeInput input) { return SdpCandidate.parse(input.getValue()); }
	static SdpAttribute parseServerReflexiveCandidate(AttributeInput input) { return SdpCandidate.parse(input.getValue()); }
	static SdpAttribute parseCategoryAttribute(AttributeInput input) throws Exception { return CategoryAttribute.of(input.getValue()); }
	static SdpAttribute parseCharacterSetAttribute(AttributeInput input) throws Exception { return CharacterSetAttribute.of(input.getValue()); }
	static SdpAttribute parseMediaCrypto(AttributeInput input) { return MediaCrypto.parse(input.getValue()); }
	static SdpAttribute parseFormatAttribute(AttributeInput input) { return FormatAttribute.parse(input.getValue()); }
	static SdpAttribute parseFrameRateField(AttributeInput input) throws Exception { return FrameRateField.parse(input.getValue()); }
	static SdpAttribute parseInactiveAttribute(AttributeInput input) { return InactiveAttribute.parse(input.getValue()); }
	static SdpAttribute parseKeywordsField(AttributeInput input) throws Exception { return KeywordsField.parse(input.getValue()); }
	static SdpAttribute parseLanguageField(AttributeInput input) throws Exception { return LanguageField.parse(input.getValue()); }
	static SdpAttribute parseDurationField(AttributeInput input) throws Exception { return DurationField.parse(input.getValue()); }
	static SdpAttribute parseLongField(AttributeInput input) { return LongField.parse(input.getValue()); }
	static SdpAttribute parseQualityAttribute(AttributeInput input) { return QualityAttribute.fromString(input.getValue()); }
	static SdpAttribute parseFlagAttribute(AttributeInput input) { return FlagAttribute.fromString(input.getValue()); }
	static SdpAttribute parseCandidateListAttribute(AttributeInput input) throws Exception { return CandidateListAttribute.fromString(input.getValue()); }
	static SdpAttribute parseRtcpAttribute(AttributeInput input) { return RtcpAttribute.parse(input.getValue()); }
	static SdpAttribute parseNoneAttribute(AttributeInput input) { return NoneAttribute.of(input.getValue()); }
	static SdpAttribute parseRtpMap(AttributeInput input) { return RtpMap.parse(input.getValue()); }
	static SdpAttribute parsePayloadAttribute(AttributeInput input) { return PayloadAttribute.parse(input.getValue()); }
	static SdpAttribute parseIntegerField(AttributeInput input) throws Exception { return IntegerField.parse(input.getValue()); }
	static SdpAttribute parseLanguageTagField(AttributeInput input) throws Exception { return LanguageTagField.parse(input.getValue()); }
	static SdpAttribute parsePropertyAttribute(AttributeInput input) { return PropertyAttribute.parse(input.getValue()); }
	static SdpAttribute parseSendRecvAttribute(AttributeInput input) { return SendRecvAttribute.parse(input.getValue()); }
	static SdpAttribute parseToolField(AttributeInput input) throws Exception { return ToolField.parse(input.getValue()); }
	static SdpAttribute parseConferenceTypeAttribute(AttributeInput input) throws Exception { return ConferenceTypeAttribute.of(input.getValue()); }
}
