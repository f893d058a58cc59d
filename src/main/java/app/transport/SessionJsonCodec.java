/*
 * Converts session-signalling objects and their enum values to and from JSON text. Each parse
 * method for an object or object array hands its input to JsonUtils.parseValue, parseList or
 * parseBeanList with a pair of helper objects and casts the result. Each serialize method for an
 * object or object array hands it to JsonUtils.writeObject, writeBean or writeBeanArray with a map
 * writer. The assign...Field methods set one property from one JSON key, and the fill...Map
 * methods put already-encoded values into a raw HashMap under the same keys, so a key renamed on
 * one side must be renamed on the other for a round trip to hold. Enums map to fixed strings both
 * ways, enum arrays use bracketed comma lists, and nested OfferAnswer and IceCandidate values go
 * through those types' own parse and format methods.
 */
package app.transport;

import app.network.AttributeMap;
import app.network.ByteArrays;
import app.network.JsonUtils;
import app.network.MapUtil;
import app.network.NullableBoolean;
import app.network.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static. HashMap and ArrayList are used raw in the fill methods and list parsers,
 * which is why rawtypes warnings are suppressed on the class.
 */
@SuppressWarnings("rawtypes") class SessionJsonCodec
{
	/**
	 * The constructor does nothing, because no method reads instance state.
	 */
	public SessionJsonCodec()
	{
	}

		/**
		 * Builds an OfferMessage around a freshly constructed OfferAnswer rather than leaving the
		 * description unset. Like newStreamEntry, it declares throws Exception, so callers must
		 * handle it.
		 */
		static OfferMessage newDescriptionHolder() throws Exception
		{
			return new OfferMessage(new OfferAnswer());
		}

		/**
		 * Like the other factories below, this returns a new instance with nothing set from JSON.
		 * Go by the return type, not the method name, to tell which type it builds.
		 */
		static SessionDescriptionMessage newCandidateHolder()
		{
			return new SessionDescriptionMessage();
		}

		static ErrorMessage newCandidateSetHolder()
		{
			return new ErrorMessage();
		}

		static IceMessage newCandidateListHolder()
		{
			return new IceMessage();
		}

		static SessionDescription newCandidateEntryHolder()
		{
			return new SessionDescription();
		}

		static ParseResult newIceCandidateHolder()
		{
			return new ParseResult();
		}

		static IceCandidate newCandidateModeHolder()
		{
			return new IceCandidate();
		}

		static EventHolder newDataHolder()
		{
			return new EventHolder();
		}

		static SessionGroup newTerminalHolder()
		{
			return new SessionGroup();
		}

		static ErrorEventHolder newErrorHolder()
		{
			return new ErrorEventHolder();
		}

		static DataEventHolder newAnswerHolder()
		{
			return new DataEventHolder();
		}

		static Channel newCandidateWrapper()
		{
			return new Channel();
		}

		static Outcome newStateHolder()
		{
			return new Outcome();
		}

		static Flag newInitiatorHolder()
		{
			return new Flag();
		}

		static ValueHolder newOfferAnswerHolder()
		{
			return new ValueHolder();
		}

		static InfoList newSessionHolder()
		{
			return new InfoList();
		}

		static OfferAnswer newSessionDescription()
		{
			return new OfferAnswer();
		}

		/**
		 * Declares throws Exception even though it only constructs, so every caller must catch or
		 * rethrow.
		 */
		static MediaStream newStreamEntry() throws Exception
		{
			return new MediaStream();
		}

		static StreamFormat newFormatEntry()
		{
			return new StreamFormat();
		}

	/**
	 * JsonUtils.parseValue returns a generic result, so the cast to OfferMessage relies on the
	 * helper pair creating that type.
	 */
	public static OfferMessage parseDescriptionHolder(String input)
	{
		OfferMessage ret = (OfferMessage)JsonUtils.parseValue(input, new SafeFetcherOfferMessage(), new SafeWriterOfferMessage());
		return ret;
	}

	static void assignDescriptionField(OfferMessage m, String fieldKey, String fieldValue)
	{
		// The outer null check means a null key is ignored. Only offerAnswer is recognised, and
		// its value is parsed as a nested OfferAnswer object.
		if (fieldKey != null && (fieldKey == null ? "offerAnswer" == null : fieldKey.equals("offerAnswer")))
			m.setDescription(OfferAnswer.parse(fieldValue));
	}

	public static SessionDescriptionMessage parseCandidateHolder(String input)
	{
		SessionDescriptionMessage ret = (SessionDescriptionMessage)JsonUtils.parseValue(input, new SafeFetcherSessionDescriptionMessage(), new SessionHandleWriter());
		return ret;
	}

	static void assignCandidateField(SessionDescriptionMessage m, String fieldKey, String fieldValue)
	{
		// As with assignDescriptionField, a null key or any key other than offerAnswer leaves the
		// message unchanged. The value is handed whole to OfferAnswer.parse as nested JSON.
		if (fieldKey != null && (fieldKey == null ? "offerAnswer" == null : fieldKey.equals("offerAnswer")))
			m.setCandidate(OfferAnswer.parse(fieldValue));
	}

	public static ErrorMessage parseCandidateSetHolder(String input)
	{
		ErrorMessage ret = (ErrorMessage)JsonUtils.parseValue(input, new SafeFetcherErrorMessage(), new SafeWriterErrorMessage());
		return ret;
	}

	static void assignCandidateSetField(ErrorMessage m, String fieldKey, String fieldValue)
	{
		// One null check guards both key tests, so the null branches of the inner ternaries are
		// never taken here.
		if (fieldKey != null)
		{
			if ((fieldKey == null ? "offerAnswer" == null : fieldKey.equals("offerAnswer")))
				m.setCandidate(OfferAnswer.parse(fieldValue));
			else if ((fieldKey == null ? "exceptionMessage" == null : fieldKey.equals("exceptionMessage")))
				m.setError(new Exception(JsonUtils.unquote(fieldValue)));
		}
	}

	public static IceMessage parseCandidateListHolder(String input)
	{
		IceMessage ret = (IceMessage)JsonUtils.parseValue(input, new SafeFetcherIceMessage(), new SafeWriterIceMessage());
		return ret;
	}

	/**
	 * IceMessage uses the same offerAnswer-only mapping, stored through setCandidate.
	 */
	static void assignCandidateListField(IceMessage m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null && (fieldKey == null ? "offerAnswer" == null : fieldKey.equals("offerAnswer")))
			m.setCandidate(OfferAnswer.parse(fieldValue));
	}

	public static IceCandidate parseCandidateEntry(String input)
	{
		IceCandidate ret = (IceCandidate)JsonUtils.parseValue(input, new SafeFetcherIceCandidate(), new SafeWriterIceCandidate());
		return ret;
	}

	/**
	 * A null list from parseList gives null. Otherwise the raw list is copied into an IceCandidate
	 * array of the same length and order.
	 */
	public static IceCandidate[] parseCandidateEntries(String input)
	{
		ArrayList ret = JsonUtils.parseList(input, new SafeListFetcherIceCandidate(), new SafeListWriterIceCandidate());
		return ret == null ? null : (IceCandidate[])ret.toArray(new IceCandidate[0]);
	}

	static void assignCandidateEntryField(IceCandidate m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null)
		{
			if ((fieldKey == null ? "sdpCandidateAttribute" == null : fieldKey.equals("sdpCandidateAttribute")))
			{
				// A null result from unquote leaves the line unset instead of storing a bare
				// prefix.
				String v = JsonUtils.unquote(fieldValue);
				if (v != null)
				{
					// The candidate line is always stored with its SDP attribute prefix.
					if (!v.startsWith("a="))
						v = StringUtils.concat("a=", v);
					// For example, "candidate:1 1 udp" is stored as "a=candidate:1 1 udp", while
					// text already starting with a= is stored unchanged.
					m.setLine(v);
				}
			}
			else if ((fieldKey == null ? "sdpMediaIndex" == null : fieldKey.equals("sdpMediaIndex")))
				m.setAttributes(JsonUtils.parseBoxedInt(fieldValue));
		}
	}

	/**
	 * Maps early and late to PhaseMode. Matching uses equals, so it is exact and case-sensitive:
	 * "Early" is not accepted. Any other text throws.
	 */
	public static PhaseMode parseCandidateMode(String input) throws Exception
	{
		PhaseMode ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("early"))
			ret = PhaseMode.Early;
		else if (enumStr.equals("late"))
			ret = PhaseMode.Late;
		else
		{
			throw new Exception("Unknown candidate mode.");
		}
		return ret;
	}

	/**
	 * Returns null, not an empty array, when the text is empty, is the literal null, is shorter
	 * than two characters, or is not wrapped in square brackets. Each piece goes through
	 * parseCandidateMode, so one unknown element makes the whole call throw with no partial
	 * result.
	 */
	public static PhaseMode[] parseCandidateModes(String input) throws Exception
	{
		PhaseMode[] ret;
		if (StringUtils.isEmpty(input) || (input == null ? "null" == null : input.equals("null")) || StringUtils.length(input) < 2 || input.charAt(0) != '[' || input.charAt(StringUtils.length(input) - 1) != ']')
			ret = null;
		else
		{
			// Strip the surrounding brackets and split on commas.
			input = StringUtils.substring(input, 1, StringUtils.length(input) - 2);
			// Splitting on every comma works here because none of the accepted enum strings
			// contains a comma.
			String[] values = StringUtils.split(input, new char[] {','});
			ret = new PhaseMode[ByteArrays.length(values)];
			for (int i = 0; i < ByteArrays.length(values); i++)
			{
				ret[i] = parseCandidateMode(values[i]);
			}
		}
		return ret;
	}

	/**
	 * Exact-match mapping of private, public and relay. serializeCandidateType writes the same
	 * three strings, so a value written there parses back to the same constant.
	 */
	public static CandidateType parseCandidateType(String input) throws Exception
	{
		CandidateType ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("private"))
			ret = CandidateType.Private;
		else if (enumStr.equals("public"))
			ret = CandidateType.Public;
		else if (enumStr.equals("relay"))
			ret = CandidateType.Relay;
		else
		{
			throw new Exception("Unknown candidate type.");
		}
		return ret;
	}

	/**
	 * Uses the same bracket checks and null result as parseCandidateModes, with each piece parsed
	 * by parseCandidateType.
	 */
	public static CandidateType[] parseCandidateTypes(String input) throws Exception
	{
		CandidateType[] ret;
		if (StringUtils.isEmpty(input) || (input == null ? "null" == null : input.equals("null")) || StringUtils.length(input) < 2 || input.charAt(0) != '[' || input.charAt(StringUtils.length(input) - 1) != ']')
			ret = null;
		else
		{
			// Strip the surrounding brackets and split on commas.
			input = StringUtils.substring(input, 1, StringUtils.length(input) - 2);
			String[] values = StringUtils.split(input, new char[] {','});
			ret = new CandidateType[ByteArrays.length(values)];
			for (int i = 0; i < ByteArrays.length(values); i++)
			{
				ret[i] = parseCandidateType(values[i]);
			}
		}
		return ret;
	}

	public static SessionDescription parseReasonHolder(String input)
	{
		SessionDescription ret = (SessionDescription)JsonUtils.parseValue(input, new SafeFetcherSessionDescription(), new SafeWriterSessionDescription());
		return ret;
	}

	static void assignReasonField(SessionDescription m, String fieldKey, String fieldValue)
	{
		// The reason key is stored through setName, and fillReasonMap reads getName back out under
		// the same key.
		if (fieldKey != null && (fieldKey == null ? "reason" == null : fieldKey.equals("reason")))
			m.setName(JsonUtils.unquote(fieldValue));
	}

	public static ParseResult parseReasonAndErrorHolder(String input)
	{
		ParseResult ret = (ParseResult)JsonUtils.parseValue(input, new SafeFetcherParseResult(), new SafeWriterParseResult());
		return ret;
	}

	/**
	 * On ParseResult, reason goes to setDetails and exceptionMessage becomes a new Exception
	 * holding only the message text. Any other key is ignored.
	 */
	static void assignReasonAndErrorField(ParseResult m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null)
		{
			if ((fieldKey == null ? "reason" == null : fieldKey.equals("reason")))
				m.setDetails(JsonUtils.unquote(fieldValue));
			else if ((fieldKey == null ? "exceptionMessage" == null : fieldKey.equals("exceptionMessage")))
				m.setError(new Exception(JsonUtils.unquote(fieldValue)));
		}
	}

	public static SessionGroup parseTerminalHolder(String input)
	{
		SessionGroup ret = (SessionGroup)JsonUtils.parseValue(input, new SafeFetcherSessionGroup(), new SafeWriterSessionGroup());
		return ret;
	}

	/**
	 * Left empty because SessionGroup has no mapped keys, so every field in the input is ignored.
	 */
	static void assignTerminalField(SessionGroup m, String fieldKey, String fieldValue)
	{
	}

	public static EventHolder parseDataHolder(String input)
	{
		EventHolder ret = (EventHolder)JsonUtils.parseValue(input, new SafeFetcherEventHolder(), new SafeWriterEventHolder());
		return ret;
	}

	/**
	 * Left empty like assignTerminalField, because EventHolder has no mapped keys.
	 */
	static void assignDataField(EventHolder m, String fieldKey, String fieldValue)
	{
	}

	public static ErrorEventHolder parseErrorHolder(String input)
	{
		ErrorEventHolder ret = (ErrorEventHolder)JsonUtils.parseValue(input, new SafeFetcherErrorEventHolder(), new SafeWriterErrorEventHolder());
		return ret;
	}

	/**
	 * Only exceptionMessage is read, and its unquoted text is wrapped in a fresh Exception.
	 */
	static void assignErrorField(ErrorEventHolder m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null && (fieldKey == null ? "exceptionMessage" == null : fieldKey.equals("exceptionMessage")))
			m.setError(new Exception(JsonUtils.unquote(fieldValue)));
	}

	public static DataEventHolder parseAnswerHolder(String input)
	{
		DataEventHolder ret = (DataEventHolder)JsonUtils.parseValue(input, new SafeFetcherDataEventHolder(), new SafeWriterDataEventHolder());
		return ret;
	}

	static void assignAnswerField(DataEventHolder m, String fieldKey, String fieldValue)
	{
		// On DataEventHolder the offerAnswer key is stored with setData, and fillAnswerMap writes
		// it from getData.
		if (fieldKey != null && (fieldKey == null ? "offerAnswer" == null : fieldKey.equals("offerAnswer")))
			m.setData(OfferAnswer.parse(fieldValue));
	}

	/**
	 * aes128Strong maps to SrtpProfile.Default. The string null maps to SrtpProfile.Null, not to a
	 * Java null, because the input is unquoted before it is compared.
	 */
	public static SrtpProfile parseEncryptionMode(String input) throws Exception
	{
		SrtpProfile ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("aes128Strong"))
			ret = SrtpProfile.Default;
		else if (enumStr.equals("aes128Weak"))
			ret = SrtpProfile.Aes128Weak;
		else if (enumStr.equals("null"))
			ret = SrtpProfile.Null;
		else if (enumStr.equals("nullStrong"))
			ret = SrtpProfile.NullStrong;
		else if (enumStr.equals("nullWeak"))
			ret = SrtpProfile.NullWeak;
		else
		{
			throw new Exception("Unknown encryption mode.");
		}
		return ret;
	}

	public static SrtpProfile[] parseEncryptionModes(String input) throws Exception
	{
		SrtpProfile[] ret;
		// Bare null text gives a null array, while a null element inside the brackets becomes
		// SrtpProfile.Null.
		if (StringUtils.isEmpty(input) || (input == null ? "null" == null : input.equals("null")) || StringUtils.length(input) < 2 || input.charAt(0) != '[' || input.charAt(StringUtils.length(input) - 1) != ']')
			ret = null;
		else
		{
			// Strip the surrounding brackets and split on commas.
			input = StringUtils.substring(input, 1, StringUtils.length(input) - 2);
			String[] values = StringUtils.split(input, new char[] {','});
			ret = new SrtpProfile[ByteArrays.length(values)];
			for (int i = 0; i < ByteArrays.length(values); i++)
			{
				ret[i] = parseEncryptionMode(values[i]);
			}
		}
		return ret;
	}

	/**
	 * actpass maps to ConnectionRole.Default. serializeEncryptionRole writes Default back as
	 * actpass, so each of the three listed roles round-trips.
	 */
	public static ConnectionRole parseEncryptionRole(String input) throws Exception
	{
		ConnectionRole ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("active"))
			ret = ConnectionRole.Active;
		else if (enumStr.equals("actpass"))
			ret = ConnectionRole.Default;
		else if (enumStr.equals("passive"))
			ret = ConnectionRole.Passive;
		else
		{
			throw new Exception("Unknown encryption role.");
		}
		return ret;
	}

	public static ConnectionRole[] parseEncryptionRoles(String input) throws Exception
	{
		ConnectionRole[] ret;
		if (StringUtils.isEmpty(input) || (input == null ? "null" == null : input.equals("null")) || StringUtils.length(input) < 2 || input.charAt(0) != '[' || input.charAt(StringUtils.length(input) - 1) != ']')
			ret = null;
		else
		{
			// Strip the surrounding brackets and split on commas.
			input = StringUtils.substring(input, 1, StringUtils.length(input) - 2);
			String[] values = StringUtils.split(input, new char[] {','});
			ret = new ConnectionRole[ByteArrays.length(values)];
			for (int i = 0; i < ByteArrays.length(values); i++)
			{
				ret[i] = parseEncryptionRole(values[i]);
			}
		}
		return ret;
	}

	public static Channel parseCandidateWrapper(String input)
	{
		Channel ret = (Channel)JsonUtils.parseValue(input, new SafeFetcherChannel(), new SafeWriterChannel());
		return ret;
	}

	static void assignCandidateWrapperField(Channel m, String fieldKey, String fieldValue)
	{
		// The candidate key holds a nested object that is parsed by IceCandidate.parse and stored
		// with setConfig. fillCandidateWrapperMap writes it back through
		// IceCandidate.formatCandidate.
		if (fieldKey != null && (fieldKey == null ? "candidate" == null : fieldKey.equals("candidate")))
			m.setConfig(IceCandidate.parse(fieldValue));
	}

	public static Outcome parseStateHolder(String input)
	{
		Outcome ret = (Outcome)JsonUtils.parseValue(input, new SafeFetcherOutcome(), new SafeWriterOutcome());
		return ret;
	}

	/**
	 * Keys and setters pair up this way: timedOut sets retryable, isSwitchingRoles sets finished,
	 * deadStreamDetected sets valid, relayFailureDetected sets pending, and newOfferReceived sets
	 * closed. fillStateMap writes the same pairs, so both methods must change together.
	 */
	static void assignStateField(Outcome m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null)
		{
			if ((fieldKey == null ? "exceptionMessage" == null : fieldKey.equals("exceptionMessage")))
				m.setError(new Exception(JsonUtils.unquote(fieldValue)));
			else if ((fieldKey == null ? "timedOut" == null : fieldKey.equals("timedOut")))
			{
				NullableBoolean v = JsonUtils.parseBoxedBoolean(fieldValue);
				// A boolean that is absent or fails to parse leaves the existing flag untouched
				// instead of setting it to false. The same guard applies to the four flags below.
				if (v.hasValue())
					m.setRetryable(v.getValue());
			}
			else if ((fieldKey == null ? "isSwitchingRoles" == null : fieldKey.equals("isSwitchingRoles")))
			{
				NullableBoolean v = JsonUtils.parseBoxedBoolean(fieldValue);
				if (v.hasValue())
					m.setFinished(v.getValue());
			}
			else if ((fieldKey == null ? "deadStreamDetected" == null : fieldKey.equals("deadStreamDetected")))
			{
				NullableBoolean v = JsonUtils.parseBoxedBoolean(fieldValue);
				if (v.hasValue())
					m.setValid(v.getValue());
			}
			else if ((fieldKey == null ? "relayFailureDetected" == null : fieldKey.equals("relayFailureDetected")))
			{
				NullableBoolean v = JsonUtils.parseBoxedBoolean(fieldValue);
				if (v.hasValue())
					m.setPending(v.getValue());
			}
			else if ((fieldKey == null ? "newOfferReceived" == null : fieldKey.equals("newOfferReceived")))
			{
				NullableBoolean v = JsonUtils.parseBoxedBoolean(fieldValue);
				if (v.hasValue())
					m.setClosed(v.getValue());
			}
		}
	}

	public static Flag parseInitiatorHolder(String input)
	{
		Flag ret = (Flag)JsonUtils.parseValue(input, new SafeFetcherFlag(), new SafeWriterFlag());
		return ret;
	}

	static void assignInitiatorField(Flag m, String fieldKey, String fieldValue)
	{
		// The initiator key is stored through setEnabled only when it parses to a value, so a
		// missing or malformed flag keeps the Flag's existing state.
		if (fieldKey != null && (fieldKey == null ? "initiator" == null : fieldKey.equals("initiator")))
		{
			NullableBoolean v = JsonUtils.parseBoxedBoolean(fieldValue);
			if (v.hasValue())
				m.setEnabled(v.getValue());
		}
	}

	/**
	 * The writer helper here is ConnectionSettingsWriter rather than a Safe-named writer, but it
	 * is passed to parseValue the same way.
	 */
	public static ValueHolder parseOfferAnswerHolder(String input)
	{
		ValueHolder ret = (ValueHolder)JsonUtils.parseValue(input, new SafeFetcherValueHolder(), new ConnectionSettingsWriter());
		return ret;
	}

	static void assignOfferAnswerField(ValueHolder m, String fieldKey, String fieldValue)
	{
		// offerAnswer is parsed as nested JSON and stored with setValue. fillOfferAnswerMap writes
		// the key from getValue2.
		if (fieldKey != null && (fieldKey == null ? "offerAnswer" == null : fieldKey.equals("offerAnswer")))
			m.setValue(OfferAnswer.parse(fieldValue));
	}

	public static InfoList parseSessionHolder(String input)
	{
		InfoList ret = (InfoList)JsonUtils.parseValue(input, new ReceiverOptionsReader(), new ReceiverOptionsWriter());
		return ret;
	}

	/**
	 * InfoList has no mapped keys, so nothing from the input is applied.
	 */
	static void assignSessionField(InfoList m, String fieldKey, String fieldValue)
	{
	}

	public static OfferAnswer parseSessionDescription(String input)
	{
		OfferAnswer ret = (OfferAnswer)JsonUtils.parseValue(input, new SenderOptionsReader(), new SenderOptionsWriter());
		return ret;
	}

	static void assignSessionDescriptionField(OfferAnswer m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null)
		{
			// sdpMessage and tieBreaker are stored as unquoted strings. isOffer is parsed twice
			// and becomes true only when the parsed value is present and true, so a missing value
			// gives false.
			if ((fieldKey == null ? "sdpMessage" == null : fieldKey.equals("sdpMessage")))
				m.setSdpMessage(JsonUtils.unquote(fieldValue));
			else if ((fieldKey == null ? "tieBreaker" == null : fieldKey.equals("tieBreaker")))
				m.setTieBreaker(JsonUtils.unquote(fieldValue));
			else if ((fieldKey == null ? "isOffer" == null : fieldKey.equals("isOffer")))
				m.setIsOffer(JsonUtils.parseBoxedBoolean(fieldValue).isPresent() && JsonUtils.parseBoxedBoolean(fieldValue).getValue());
		}
	}

	/**
	 * Only rtp and sctp are accepted; any other text throws.
	 */
	public static ProtocolType parseStreamProtocol(String input) throws Exception
	{
		ProtocolType ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("rtp"))
			ret = ProtocolType.Rtp;
		else if (enumStr.equals("sctp"))
			ret = ProtocolType.Sctp;
		else
		{
			throw new Exception("Unknown stream protocol.");
		}
		return ret;
	}

	/**
	 * Only basic and extended are accepted; any other text throws.
	 */
	public static Level parseRtpMode(String input) throws Exception
	{
		Level ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("basic"))
			ret = Level.Basic;
		else if (enumStr.equals("extended"))
			ret = Level.Extended;
		else
		{
			throw new Exception("Unknown RTP mode.");
		}
		return ret;
	}

	public static MediaStream parseStreamEntry(String input)
	{
		MediaStream ret = (MediaStream)JsonUtils.parseValue(input, new MediaStreamReader(), new MediaStreamWriter());
		return ret;
	}

	/**
	 * Uses parseBeanList, where parseCandidateEntries uses parseList. A null list gives null;
	 * otherwise the list is copied into a MediaStream array in order.
	 */
	public static MediaStream[] parseStreamEntries(String input)
	{
		ArrayList ret = JsonUtils.parseBeanList(input, new MediaStreamLoader(), new MediaStreamSetter());
		return ret == null ? null : (MediaStream[])ret.toArray(new MediaStream[0]);
	}

	/**
	 * Unlike the other assign methods, there is no null check, so fieldKey must be non-null
	 * because equals is called on it directly. Enum-valued keys go through the throwing parsers,
	 * so an unknown type, protocol, rtpMode or encryptionRole string propagates an Exception.
	 * offerDtls sets closed, multiplexRtpRtcp sets connected and maxQueuedPackets sets port,
	 * matching fillStreamEntryMap. These values are unwrapped with getValue without a hasValue
	 * check.
	 */
	static void assignStreamField(MediaStream m, String fieldKey, String fieldValue) throws Exception
	{
		if (fieldKey.equals("type"))
			m.setUsage(parseStreamType(fieldValue));
		else if (fieldKey.equals("protocol"))
			m.setTransport(parseStreamProtocol(fieldValue));
		else if (fieldKey.equals("rtpMode"))
			m.setExtensionMode(parseRtpMode(fieldValue));
		else if (fieldKey.equals("offerDtls"))
			m.setClosed(JsonUtils.parseBoxedBoolean(fieldValue).getValue());
		else if (fieldKey.equals("multiplexRtpRtcp"))
			m.setConnected(JsonUtils.parseBoxedBoolean(fieldValue).getValue());
		else if (fieldKey.equals("encryptionModes"))
			m.setEncryptionModes(parseEncryptionModes(fieldValue));
		else if (fieldKey.equals("formats"))
			m.setFormats(parseFormatEntries(fieldValue));
		else if (fieldKey.equals("maxQueuedPackets"))
			m.setPort(JsonUtils.parseBoxedInt(fieldValue).getValue());
		else if (fieldKey.equals("encryptionRole"))
			m.setPolicy(parseEncryptionRole(fieldValue));
	}

	public static StreamFormat parseFormatEntry(String input)
	{
		StreamFormat ret = (StreamFormat)JsonUtils.parseValue(input, new StreamFormatReader(), new StreamFormatWriter());
		return ret;
	}

	public static StreamFormat[] parseFormatEntries(String input)
	{
		// A stream's nested formats array reaches this method through assignStreamField. A null
		// list gives null.
		ArrayList ret = JsonUtils.parseBeanList(input, new StreamFormatLoader(), new StreamFormatSetter());
		return ret == null ? null : (StreamFormat[])ret.toArray(new StreamFormat[0]);
	}

	static void assignFormatField(StreamFormat m, String fieldKey, String fieldValue)
	{
		if (fieldKey != null)
		{
			// payloadType and clockRate are unwrapped to plain ints with getValue. encodingName
			// and encodingParameters stay strings, and encodingParameters is stored through
			// setParameters.
			if ((fieldKey == null ? "payloadType" == null : fieldKey.equals("payloadType")))
				m.setPayloadType(JsonUtils.parseBoxedInt(fieldValue).getValue());
			else if ((fieldKey == null ? "encodingName" == null : fieldKey.equals("encodingName")))
				m.setEncodingName(JsonUtils.unquote(fieldValue));
			else if ((fieldKey == null ? "clockRate" == null : fieldKey.equals("clockRate")))
				m.setClockRate(JsonUtils.parseBoxedInt(fieldValue).getValue());
			else if ((fieldKey == null ? "encodingParameters" == null : fieldKey.equals("encodingParameters")))
				m.setParameters(JsonUtils.unquote(fieldValue));
		}
	}

	/**
	 * Accepts five media kinds with exact matches; any other text throws.
	 */
	public static MediaKind parseStreamType(String input) throws Exception
	{
		MediaKind ret;
		String enumStr = JsonUtils.unquote(input);
		if (enumStr.equals("application"))
			ret = MediaKind.Application;
		else if (enumStr.equals("audio"))
			ret = MediaKind.Audio;
		else if (enumStr.equals("message"))
			ret = MediaKind.Message;
		else if (enumStr.equals("text"))
			ret = MediaKind.Text;
		else if (enumStr.equals("video"))
			ret = MediaKind.Video;
		else
		{
			throw new Exception("Unknown stream type.");
		}
		return ret;
	}

	/**
	 * Uses the same bracket checks and null result as the other list parsers, with each element
	 * parsed by parseStreamType.
	 */
	public static MediaKind[] parseStreamTypes(String input) throws Exception
	{
		MediaKind[] ret;
		if (StringUtils.isEmpty(input) || (input == null ? "null" == null : input.equals("null")) || StringUtils.length(input) < 2 || input.charAt(0) != '[' || input.charAt(StringUtils.length(input) - 1) != ']')
			ret = null;
		else
		{
			// Strip the surrounding brackets and split on commas.
			input = StringUtils.substring(input, 1, StringUtils.length(input) - 2);
			String[] values = StringUtils.split(input, new char[] {','});
			ret = new MediaKind[ByteArrays.length(values)];
			for (int i = 0; i < ByteArrays.length(values); i++)
			{
				ret[i] = parseStreamType(values[i]);
			}
		}
		return ret;
	}

	public static String serializeDescriptionHolder(OfferMessage m)
	{
		String ret = JsonUtils.writeObject(m, new SessionOptionsMapWriter());
		return ret;
	}

	static void fillDescriptionMap(OfferMessage m, HashMap obj)
	{
		// The offerAnswer key is omitted when there is no description. Otherwise it holds
		// OfferAnswer.formatText output, which assignDescriptionField feeds back through
		// OfferAnswer.parse.
		if (m.getDescription() != null)
			MapUtil.asMap(obj).put("offerAnswer", OfferAnswer.formatText(m.getDescription()));
	}

	public static String serializeCandidateHolder(SessionDescriptionMessage m)
	{
		String ret = JsonUtils.writeObject(m, new SessionHandleMapWriter());
		return ret;
	}

	static void fillCandidateMap(SessionDescriptionMessage m, HashMap obj)
	{
		if (m.getCandidate() != null)
			MapUtil.asMap(obj).put("offerAnswer", OfferAnswer.formatText(m.getCandidate()));
	}

	public static String serializeCandidateSetHolder(ErrorMessage m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterErrorMessage());
		return ret;
	}

	static void fillCandidateSetMap(ErrorMessage m, HashMap obj)
	{
		if (m.getCandidate() != null)
			MapUtil.asMap(obj).put("offerAnswer", OfferAnswer.formatText(m.getCandidate()));
		// Only the error's message text is written. An exception built without a message has a
		// null getMessage, and that null is passed to writeQuotedString unchanged.
		if (m.getError() != null)
			MapUtil.asMap(obj).put("exceptionMessage", JsonUtils.writeQuotedString(m.getError().getMessage()));
	}

	public static String serializeCandidateListHolder(IceMessage m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterIceMessage());
		return ret;
	}

	static void fillCandidateListMap(IceMessage m, HashMap obj)
	{
		if (m.getCandidate() != null)
			MapUtil.asMap(obj).put("offerAnswer", OfferAnswer.formatText(m.getCandidate()));
	}

	public static String serializeCandidateEntry(IceCandidate m)
	{
		// A single candidate uses writeBean, while arrays use writeBeanArray with a separate map
		// writer.
		String ret = JsonUtils.writeBean(m, new SafeMapWriterIceCandidate());
		return ret;
	}

	public static String serializeCandidateEntries(IceCandidate[] m)
	{
		String ret = JsonUtils.writeBeanArray(m, new SafeMapWriterIceCandidateSecond());
		return ret;
	}

	static void fillCandidateEntryMap(IceCandidate m, HashMap obj)
	{
		String v;
		v = m.getLine();
		if (v != null)
		{
			// The candidate line is always written with its SDP attribute prefix.
			if (!v.startsWith("a="))
				v = StringUtils.concat("a=", v);
			// For example, a line "candidate:0 1 UDP" is written as "a=candidate:0 1 UDP".
			// assignCandidateEntryField applies the same rule on read, so a line never gains the
			// prefix twice.
			MapUtil.asMap(obj).put("sdpCandidateAttribute", JsonUtils.writeQuotedString(v));
		}
		// sdpMediaIndex is written even when the line is null and skipped. It stays in boxed form,
		// and parseBoxedInt reads it back.
		MapUtil.asMap(obj).put("sdpMediaIndex", JsonUtils.writeBoxedInt(m.getAttributes()));
	}

	/**
	 * An unmatched value, including null, leaves enumStr null, and that null is passed to
	 * writeQuotedString unchanged.
	 */
	public static String serializeCandidateMode(PhaseMode m)
	{
		String enumStr = null;
		if (m == PhaseMode.Early)
			enumStr = "early";
		else if (m == PhaseMode.Late)
			enumStr = "late";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeCandidateModes(PhaseMode[] m)
	{
		// Each element's text is joined with commas inside square brackets. For example, {Early,
		// Late} gives "[", then serializeCandidateMode(Early), ",", serializeCandidateMode(Late),
		// then "]", which is the shape parseCandidateModes splits apart.
		String[] values = new String[ByteArrays.length(m)];
		for (int i = 0; i < ByteArrays.length(m); i++)
		{
			values[i] = serializeCandidateMode(m[i]);
		}
		return StringUtils.concat("[", StringUtils.join(",", values), "]");
	}

	public static String serializeCandidateType(CandidateType m)
	{
		String enumStr = null;
		if (m == CandidateType.Private)
			enumStr = "private";
		else if (m == CandidateType.Public)
			enumStr = "public";
		else if (m == CandidateType.Relay)
			enumStr = "relay";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeCandidateTypes(CandidateType[] m)
	{
		String[] values = new String[ByteArrays.length(m)];
		for (int i = 0; i < ByteArrays.length(m); i++)
		{
			values[i] = serializeCandidateType(m[i]);
		}
		return StringUtils.concat("[", StringUtils.join(",", values), "]");
	}

	public static String serializeReasonHolder(SessionDescription m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterSessionDescription());
		return ret;
	}

	static void fillReasonMap(SessionDescription m, HashMap obj)
	{
		if (m.getName() != null)
			MapUtil.asMap(obj).put("reason", JsonUtils.writeQuotedString(m.getName()));
	}

	public static String serializeReasonAndErrorHolder(ParseResult m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterParseResult());
		return ret;
	}

	static void fillReasonAndErrorMap(ParseResult m, HashMap obj)
	{
		if (m.getDetails() != null)
			MapUtil.asMap(obj).put("reason", JsonUtils.writeQuotedString(m.getDetails()));
		if (m.getError() != null)
			MapUtil.asMap(obj).put("exceptionMessage", JsonUtils.writeQuotedString(m.getError().getMessage()));
	}

	public static String serializeTerminalHolder(SessionGroup m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterSessionGroup());
		return ret;
	}

	static void fillTerminalMap(SessionGroup m, HashMap obj)
	{
	}

	public static String serializeDataHolder(EventHolder m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterEventHolderSecond());
		return ret;
	}

	static void fillDataMap(EventHolder m, HashMap obj)
	{
	}

	public static String serializeErrorHolder(ErrorEventHolder m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterErrorEventHolderSecond());
		return ret;
	}

	static void fillErrorMap(ErrorEventHolder m, HashMap obj)
	{
		if (m.getError() != null)
			MapUtil.asMap(obj).put("exceptionMessage", JsonUtils.writeQuotedString(m.getError().getMessage()));
	}

	public static String serializeAnswerHolder(DataEventHolder m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterDataEventHolder());
		return ret;
	}

	static void fillAnswerMap(DataEventHolder m, HashMap obj)
	{
		if (m.getData() != null)
			MapUtil.asMap(obj).put("offerAnswer", OfferAnswer.formatText(m.getData()));
	}

	public static String serializeEncryptionMode(SrtpProfile m)
	{
		// Default is written as aes128Strong and Null as the string null, the reverse of
		// parseEncryptionMode, so each of the five listed profiles round-trips.
		String enumStr = null;
		if (m == SrtpProfile.Null)
			enumStr = "null";
		else if (m == SrtpProfile.Default)
			enumStr = "aes128Strong";
		else if (m == SrtpProfile.Aes128Weak)
			enumStr = "aes128Weak";
		else if (m == SrtpProfile.NullStrong)
			enumStr = "nullStrong";
		else if (m == SrtpProfile.NullWeak)
			enumStr = "nullWeak";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeEncryptionModes(SrtpProfile[] m)
	{
		String[] values = new String[ByteArrays.length(m)];
		for (int i = 0; i < ByteArrays.length(m); i++)
		{
			values[i] = serializeEncryptionMode(m[i]);
		}
		return StringUtils.concat("[", StringUtils.join(",", values), "]");
	}

	public static String serializeEncryptionRole(ConnectionRole m)
	{
		String enumStr = null;
		if (m == ConnectionRole.Active)
			enumStr = "active";
		else if (m == ConnectionRole.Passive)
			enumStr = "passive";
		else if (m == ConnectionRole.Default)
			enumStr = "actpass";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeEncryptionRoles(ConnectionRole[] m)
	{
		String[] values = new String[ByteArrays.length(m)];
		for (int i = 0; i < ByteArrays.length(m); i++)
		{
			values[i] = serializeEncryptionRole(m[i]);
		}
		return StringUtils.concat("[", StringUtils.join(",", values), "]");
	}

	public static String serializeCandidateWrapper(Channel m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterChannel());
		return ret;
	}

	static void fillCandidateWrapperMap(Channel m, HashMap obj)
	{
		// The nested candidate is written with IceCandidate.formatCandidate, not
		// serializeCandidateEntry.
		if (m.getConfig() != null)
			MapUtil.asMap(obj).put("candidate", IceCandidate.formatCandidate(m.getConfig()));
	}

	public static String serializeStateHolder(Outcome m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterOutcome());
		return ret;
	}

	static void fillStateMap(Outcome m, HashMap obj)
	{
		if (m.getError() != null)
			MapUtil.asMap(obj).put("exceptionMessage", JsonUtils.writeQuotedString(m.getError().getMessage()));
		// All five flags are written every time, each wrapped in a NullableBoolean so the written
		// value is always present. The key-to-getter pairs match the setters in assignStateField.
		MapUtil.asMap(obj).put("timedOut", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isRetryable())));
		MapUtil.asMap(obj).put("isSwitchingRoles", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isFinished())));
		MapUtil.asMap(obj).put("deadStreamDetected", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isValid())));
		MapUtil.asMap(obj).put("relayFailureDetected", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isPending())));
		MapUtil.asMap(obj).put("newOfferReceived", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isClosed())));
	}

	public static String serializeInitiatorHolder(Flag m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterFlag());
		return ret;
	}

	static void fillInitiatorMap(Flag m, HashMap obj)
	{
		// initiator is always written from isEnabled, so the key is present even when the flag is
		// false.
		MapUtil.asMap(obj).put("initiator", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isEnabled())));
	}

	public static String serializeOfferAnswerHolder(ValueHolder m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterValueHolder());
		return ret;
	}

	static void fillOfferAnswerMap(ValueHolder m, HashMap obj)
	{
		// The offerAnswer key is read from getValue2, and assignOfferAnswerField stores it back
		// with setValue.
		if (m.getValue2() != null)
			MapUtil.asMap(obj).put("offerAnswer", OfferAnswer.formatText(m.getValue2()));
	}

	public static String serializeSessionHolder(InfoList m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterInfoList());
		return ret;
	}

	/**
	 * Nothing is written for InfoList, so its JSON object gets no keys from this method.
	 */
	static void fillSessionMap(InfoList m, HashMap obj)
	{
	}

	public static String serializeSessionDescription(OfferAnswer m)
	{
		String ret = JsonUtils.writeBean(m, new SafeMapWriterOfferAnswer());
		return ret;
	}

	static void fillSessionDescriptionMap(OfferAnswer m, HashMap obj)
	{
		if (m.getSdpMessage() != null)
			MapUtil.asMap(obj).put("sdpMessage", JsonUtils.writeQuotedString(m.getSdpMessage()));
		if (m.getTieBreaker() != null)
			MapUtil.asMap(obj).put("tieBreaker", JsonUtils.writeQuotedString(m.getTieBreaker()));
		// isOffer is always written, so on read the missing-value fallback to false only matters
		// for JSON produced elsewhere.
		MapUtil.asMap(obj).put("isOffer", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.isOffer())));
	}

	public static String serializeStreamProtocol(ProtocolType m)
	{
		String enumStr = null;
		if (m == ProtocolType.Rtp)
			enumStr = "rtp";
		else if (m == ProtocolType.Sctp)
			enumStr = "sctp";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeRtpMode(Level m)
	{
		String enumStr = null;
		if (m == Level.Basic)
			enumStr = "basic";
		else if (m == Level.Extended)
			enumStr = "extended";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeStreamEntry(MediaStream m)
	{
		// A single stream uses writeObject, while arrays use writeBeanArray.
		String ret = JsonUtils.writeObject(m, new SafeMapWriterMediaStream());
		return ret;
	}

	public static String serializeStreamEntries(MediaStream[] m)
	{
		String ret = JsonUtils.writeBeanArray(m, new SafeMapWriterMediaStreamSecond());
		return ret;
	}

	static void fillStreamEntryMap(MediaStream m, HashMap obj)
	{
		// The three enum-valued keys and the two booleans are written every time. A null enum here
		// reaches the enum serializer and leaves its enumStr null.
		MapUtil.asMap(obj).put("type", serializeStreamType(m.getUsage()));
		MapUtil.asMap(obj).put("protocol", serializeStreamProtocol(m.getTransport()));
		MapUtil.asMap(obj).put("rtpMode", serializeRtpMode(m.getExtensionMode()));
		MapUtil.asMap(obj).put("offerDtls", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.getClosed())));
		MapUtil.asMap(obj).put("multiplexRtpRtcp", JsonUtils.writeBoxedBoolean(new NullableBoolean(m.getConnected())));
		// encryptionModes and formats are omitted when null, so on read the stream's setters for
		// them are never called.
		if (m.getEncryptionModes() != null)
			MapUtil.asMap(obj).put("encryptionModes", serializeEncryptionModes(m.getEncryptionModes()));
		if (m.getFormats() != null)
			MapUtil.asMap(obj).put("formats", serializeFormatEntries(m.getFormats()));
		// The port is written under maxQueuedPackets, wrapped in an AttributeMap for
		// writeBoxedInt. assignStreamField reads that key back into setPort.
		MapUtil.asMap(obj).put("maxQueuedPackets", JsonUtils.writeBoxedInt(new AttributeMap(m.getPort())));
		MapUtil.asMap(obj).put("encryptionRole", serializeEncryptionRole(m.getPolicy()));
	}

	public static String serializeFormatEntry(StreamFormat m)
	{
		String ret = JsonUtils.writeObject(m, new SafeMapWriterStreamFormat());
		return ret;
	}

	public static String serializeFormatEntries(StreamFormat[] m)
	{
		String ret = JsonUtils.writeBeanArray(m, new SafeMapWriterStreamFormatSecond());
		return ret;
	}

	static void fillFormatEntryMap(StreamFormat m, HashMap obj)
	{
		// payloadType is always written, while the two string keys are skipped when null.
		MapUtil.asMap(obj).put("payloadType", JsonUtils.writeBoxedInt(new AttributeMap(m.getPayloadType())));
		if (m.getEncodingName() != null)
			MapUtil.asMap(obj).put("encodingName", JsonUtils.writeQuotedString(m.getEncodingName()));
		// assignFormatField reads the clockRate key back into setClockRate.
		MapUtil.asMap(obj).put("clockRate", JsonUtils.writeBoxedInt(new AttributeMap(m.getClockRate())));
		// The value from getParameters goes under encodingParameters, which assignFormatField
		// stores back with setParameters.
		if (m.getParameters() != null)
			MapUtil.asMap(obj).put("encodingParameters", JsonUtils.writeQuotedString(m.getParameters()));
	}

	public static String serializeStreamType(MediaKind m)
	{
		// The checks run in a different order from parseStreamType, but the five string pairs
		// match, so each listed kind round-trips.
		String enumStr = null;
		if (m == MediaKind.Audio)
			enumStr = "audio";
		else if (m == MediaKind.Video)
			enumStr = "video";
		else if (m == MediaKind.Text)
			enumStr = "text";
		else if (m == MediaKind.Application)
			enumStr = "application";
		else if (m == MediaKind.Message)
			enumStr = "message";
		return JsonUtils.writeQuotedString(enumStr);
	}

	public static String serializeStreamTypes(MediaKind[] m)
	{
		// Uses the same bracketed, comma-joined shape as serializeCandidateModes, which
		// parseStreamTypes reads back.
		String[] values = new String[ByteArrays.length(m)];
		for (int i = 0; i < ByteArrays.length(m); i++)
		{
			values[i] = serializeStreamType(m[i]);
		}
		return StringUtils.concat("[", StringUtils.join(",", values), "]");
	}


}
