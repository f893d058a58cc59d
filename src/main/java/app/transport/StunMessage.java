package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.ByteCounter;
import app.network.Holder;
import app.network.ListUtils;
import app.network.MapUtil;
import app.network.Uuid;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Abstract datagram message class
 *
 */
abstract class StunMessage {

	/**
	 * The holder object for the STUN magic cookie
	 */
	private static byte[] magicCookie;

	/**
	 * The registered message list
	 */
	private static HashMap registry = new HashMap();

	/**
	 * Locker for the registry list
	 */
	private static Object registryLock = new Object();

	/**
	 * The request method
	 */
	private MessageClass messageType;
	/**
	 * Always 12 bytes; the constructor rejects any other length.
	 */
	private byte[] transactionId;
	/**
	 * Holds at most one attribute per concrete class, because addAttributeInternal drops earlier
	 * ones of the same class.
	 */
	private ArrayList attributes;

	static {
		// Magic cookie for RFC5389-Message STUN support.
		// From rfc5389: (6.) STUN agents that support RFC 5389 MUST check that the value of this
		// (magic cookie) field is the value of 0x2112A442 in network
		// byte order.
		setMagicCookie(new byte[] { 0x21, 0x12, (byte) 0xA4, 0x42 });

		// Register the base message classes with their method codes and parsers.
		register(AbstractBindingMessage.class, (byte) 0x0001, new BindingParser());
		// Registry keys are class names, so registering a class again replaces its method code and
		// parser.
		register(AbstractAllocateMessage.class, (byte) 0x0003, new AllocateParser());
		register(AbstractRefreshMessage.class, (byte) 0x0004, new RefreshParser());
		register(AbstractSendMessage.class, (byte) 0x0006, new SendParser());
		register(AbstractDataMessage.class, (byte) 0x0007, new DataParser());
		register(AbstractCreatePermissionMessage.class, (byte) 0x0008, new CreatePermissionParser());
		register(AbstractChannelBindMessage.class, (byte) 0x0009, new ChannelBindParser());
		register(AbstractConnectMessage.class, (byte) 0x000A, new ConnectParser());
		register(AbstractConnectionBindMessage.class, (byte) 0x000B, new ConnectionBindParser());
		register(AbstractConnectionAttemptMessage.class, (byte) 0x000C, new ConnectionAttemptParser());
	}

	/**
	 * Creates a message (instance) by its request method and message type
	 *
	 * @param method
	 * @param messageType
	 * @param transactionId
	 * @return
	 */
	public static StunMessage createMessage(byte method, MessageClass messageType, byte[] transactionId) {
		// Scans every entry for a matching method code. HashMap order is unspecified, so if two
		// classes share a code, which one wins is undefined. Returns null when no code matches or
		// the parser returns null.
		synchronized (registryLock) {
			for(String k : (Set<String>) MapUtil.keySet(registry)) {
				MethodParserEntry tp = (MethodParserEntry) MapUtil.asMap(registry).get(k);
				if (tp.getType() == method) {
					// The transaction id travels as the MessageParams data; the parse methods pass
					// getData() to response constructors as their transaction id.
					StunMessage msg = tp.getPayload().parse(new MessageParams(messageType, transactionId));
					return msg;
				}
			}

		}
		return null;
	}

	/**
	 * Creates a message by its class type and message type.
	 *
	 * @param clazz
	 * @param messageType
	 * @param transactionId
	 * @return
	 */
	public static StunMessage createMessageForClass(Class clazz, MessageClass messageType, byte[] transactionId) {
		// Looks up the superclass of clazz, and the lookup keeps walking up the chain until a
		// registered class is found.
		return createMessage(getMessageTypeByClass(clazz.getSuperclass()), messageType, transactionId);
	}


	/**
	 * Success and error responses reuse the received id from f.getData(); any other class produces
	 * a request carrying a freshly generated id.
	 */
	static StunMessage parseAllocate(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new AllocateResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new AllocateResponse(f.getData(), false);
		} else {
			msg = new AllocateRequest();
		}
		return msg;
	}

	/**
	 * Unlike the other factories, Indication gets its own type here instead of falling into the
	 * request branch.
	 */
	static StunMessage parseBinding(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.Indication.equals(messageType)) {
			msg = new BindingIndication();
		} else if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new BindingResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new BindingResponse(f.getData(), false);
		} else {
			msg = new BindingRequest();
		}
		return msg;
	}

	static StunMessage parseChannelBind(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new ChannelBindResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new ChannelBindResponse(f.getData(), false);
		} else {
			msg = new ChannelBindRequest();
		}
		return msg;
	}

	static StunMessage parseConnectionAttempt(MessageParams f) throws Exception {
		StunMessage msg = null;
		if (f.getMessageTypeValue() == MessageClass.Indication) {
			msg = new ConnectionAttemptIndication();
		} else {
			msg = new ConnectionAttemptIndication();
		}
		return msg;
	}

	static StunMessage parseConnectionBind(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new ConnectionBindResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new ConnectionBindResponse(f.getData(), false);
		} else {
			msg = new ConnectionBindRequest();
		}
		return msg;
	}

	static StunMessage parseConnect(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new ConnectResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new ConnectResponse(f.getData(), false);
		} else {
			msg = new ConnectRequest();
		}
		return msg;
	}

	static StunMessage parseCreatePermission(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new CreatePermissionResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new CreatePermissionResponse(f.getData(), false);
		} else {
			msg = new CreatePermissionRequest();
		}
		return msg;
	}

	static StunMessage parseData(MessageParams f) throws Exception {
		StunMessage msg = null;
		if (f.getMessageTypeValue() == MessageClass.Indication) {
			msg = new DataIndication();
		} else {
			msg = new DataIndication();
		}
		return msg;
	}

	static StunMessage parseRefresh(MessageParams f) throws Exception {
		MessageClass messageType = f.getMessageTypeValue();
		StunMessage msg = null;
		if (MessageClass.SuccessResponse.equals(messageType)) {
			msg = new TurnRefreshResponse(f.getData(), true);
		} else if (MessageClass.ErrorResponse.equals(messageType)) {
			msg = new TurnRefreshResponse(f.getData(), false);
		} else {
			msg = new TurnRefreshRequest();
		}
		return msg;
	}

	static StunMessage parseSend(MessageParams f) throws Exception {
		StunMessage msg = null;
		if (f.getMessageTypeValue() == MessageClass.Indication) {
			msg = new SendIndication();
		} else {
			msg = new SendIndication();
		}
		return msg;
	}

	/**
	 * Takes the first 12 of the UUID's 16 bytes, the exact length the constructor requires.
	 */
	static byte[] generateTransactionId() {
		return ByteArrays2.subArray(Uuid.random().toBytes(), 0, 12);
	}

	/**
	 * Gets from the message the AlternateServerAttribute (if applicable)
	 * @return
	 */
	public AlternateServerAttribute getAlternateServerAttribute() {
		return (AlternateServerAttribute) getAttribute(AlternateServerAttribute.class);
	}

	/**
	 * Returns the STUN attribute by attribute type
	 *
	 * @param type
	 * @return
	 */
	StunAttribute getAttribute(Class type) {
		// Matches the exact runtime class, so a subclass instance is not found when asking for its
		// base class. Returns null when absent.
		for (Object o : getAttributeList()) {
			StunAttribute a = (StunAttribute) o;
			Class c = a.getClass();
			if (c.equals(type)) {
				return a;
			}
		}
		return null;
	}


	/**
	 * Gets the internal list of registered message attributes
	 *
	 * @return
	 */
	private ArrayList getAttributeList() {
		return attributes;
	}

	/**
	 * Retrieves the registered list of message attributes
	 *
	 * @return
	 */
	public StunAttribute[] getAttributes() {
		// Returns a new array; changing it does not change the message's list.
		return (StunAttribute[]) getAttributeList().toArray(new StunAttribute[0]);
	}


	/**
	 * Layout: 2-byte type, 2-byte length, 4-byte cookie, 12-byte transaction id (20 bytes), then
	 * attributes. The method code comes from the superclass chain; 0 means unregistered and
	 * throws.
	 */
	public byte[] encode() throws Exception {
		ByteBuffer2 encodedMessageAttributes = new ByteBuffer2();
		byte method = getMessageTypeByClass(this.getClass().getSuperclass());
		if (method == 0) {
			throw new Exception("Message method unknown. See STUNMessage.RegisterMessage to register the message method.");
		}

		// 2 byte MessageType
		byte[] mt = encodeType(method, getMessageType());

		MessageIntegrity sCInt = null;
		FingerprintAttribute cCInt = null;
		// build message attributes; the integrity attributes are appended last
		for (int i = 0; i < attributes.size(); i++) {
			StunAttribute curAtt = (StunAttribute) getAttributeList().get(i);
			if (curAtt instanceof FingerprintAttribute) {
				cCInt = (FingerprintAttribute) curAtt;
			} else if (curAtt instanceof MessageIntegrity) {
				sCInt = (MessageIntegrity) curAtt;
			} else {
				encodedMessageAttributes.append(curAtt.encode());
			}
		}

		// The length field counts attribute bytes only, never the 20-byte header.
		int msglen = encodedMessageAttributes.length();

		ByteBuffer2 completeMessage = new ByteBuffer2();
		completeMessage.append(mt);
		completeMessage.append(ByteArrays2.fromInt16(msglen));
		completeMessage.append(getMagicCookie());
		completeMessage.append(getTransactionId());
		completeMessage.append(encodedMessageAttributes);

		if (sCInt != null) {
			// The length must already include these 24 bytes before the value is computed, e.g. 36
			// bytes of attributes give a length field of 60.
			msglen += 24;
			byte[] msgl = ByteArrays2.fromInt16(msglen);
			// replace the length field before computing the attribute value
			completeMessage.removeRange(2, 2);
			completeMessage.insert(2, msgl);
			// Computed over the header and attributes with the rewritten length, so the length
			// update above must come first.
			byte[] x = sCInt.encodeWithKey(completeMessage.toArray());
			completeMessage.append(x);
		}
		// Runs after MessageIntegrity, so its value also covers that attribute. Swapping the two
		// blocks changes both values. Example: a length of 60 becomes 68.
		if (cCInt != null) {
			msglen += 8;
			byte[] msgl = ByteArrays2.fromInt16(msglen);
			completeMessage.removeRange(2, 2);
			completeMessage.insert(2, msgl);
			byte[] tmp = cCInt.serialize(completeMessage.toArray());
			completeMessage.append(tmp);
		}
		return completeMessage.toArray();
	}

	// <editor-fold defaultstate="collapsed" desc="	-	Attribute getters">
	/**
	 * Gets from the message the ChannelNumberAttribute (if applicable)
	 * @return
	 */
	public ChannelNumberAttribute getChannelNumberAttribute() {
		return (ChannelNumberAttribute) getAttribute(ChannelNumberAttribute.class);
	}

	/**
	 * Gets from the message the ConnectionIdAttribute (if applicable)
	 * @return
	 */
	public ConnectionIdAttribute getConnectionIdAttribute() {
		return (ConnectionIdAttribute) getAttribute(ConnectionIdAttribute.class);
	}

	/**
	 * Gets from the message the DATA message attribute (if applicable)
	 * @return
	 */
	public DataAttribute getDataAttribute() {
		return (DataAttribute) getAttribute(DataAttribute.class);
	}

	/**
	 * Gets from the message the Dont Fragment message attribute (if applicable)
	 * @return
	 */
	public DontFragmentAttribute getDontFragmentAttribute() {
		return (DontFragmentAttribute) getAttribute(DontFragmentAttribute.class);
	}

	/**
	 * Gets from the message the ErrorCodeAttribute (if applicable)
	 * @return
	 */
	public ErrorCodeAttribute getErrorCode() {
		return (ErrorCodeAttribute) getAttribute(ErrorCodeAttribute.class);
	}

	/**
	 * Gets from the message the EVEN-PORT message attribute (if applicable)
	 * @return
	 */
	public EvenPortAttribute getEvenPortAttribute() {
		return (EvenPortAttribute) getAttribute(EvenPortAttribute.class);
	}

	/**
	 * Gets from the message the FingerprintAttribute attribute (if applicable)
	 * @return
	 */
	public FingerprintAttribute getFingerprintAttribute() {
		return (FingerprintAttribute) getAttribute(FingerprintAttribute.class);
	}

	/**
	 * Gets from the message the IceControlledAttribute (if applicable)
	 * @return
	 */
	public IceControlledAttribute getIceControlledAttribute() {
		return (IceControlledAttribute) getAttribute(IceControlledAttribute.class);
	}

	/**
	 * Gets from the message the IceControllingAttribute (if applicable)
	 * @return
	 */
	public IceControllingAttribute getIceControllingAttribute() {
		return (IceControllingAttribute) getAttribute(IceControllingAttribute.class);
	}

	/**
	 * Gets from the message the LifetimeAttribute (if applicable)
	 * @return
	 */
	public LifetimeAttribute getLifetimeAttribute() {
		return (LifetimeAttribute) getAttribute(LifetimeAttribute.class);
	}

	/**
	 * Retrieves the magic cookie of the class
	 *
	 * @return
	 */
	static byte[] getMagicCookie() {
		return magicCookie;
	}


	/**
	 * Gets from the message the MAPPED-ADDRESS message attribute (if applicable)
	 * @return
	 */
	public MappedAddressAttribute getMappedAddressAttribute() {
		return (MappedAddressAttribute) getAttribute(MappedAddressAttribute.class);
	}

	/**
	 * Gets from the message the MessageIntegrity attribute (if applicable)
	 * @return
	 */
	public MessageIntegrity getMessageIntegrityAttribute() {
		return (MessageIntegrity) getAttribute(MessageIntegrity.class);
	}

	/**
	 * Gets the request message type
	 *
	 * @return
	 */
	public MessageClass getMessageType() {
		return messageType;
	}

	/**
	 * Gets the request message type from a message class
	 *
	 * @param messageClass
	 * @return
	 */
	public static byte getMessageTypeByClass(Class messageClass) {
		// Lookup by class name. The lock is released before recursing to the superclass; 0 means
		// nothing in the chain is registered.
		synchronized (registryLock) {
			Holder o = new Holder(null);
			boolean exists = MapUtil.getInto(registry, messageClass.getName(), o);
			MethodParserEntry f = (MethodParserEntry) o.getValue();
			if (exists) {
				return f.getType();
			}
		}
		// if messageType is not registered, test ascendant class recursively
		if (messageClass.getSuperclass() != null) {
			return getMessageTypeByClass(messageClass.getSuperclass());
		}
		return 0x00;
	}

	/**
	 * Gets from the message the Nonce message attribute (if applicable)
	 * @return
	 */
	public Nonce getNonce() {
		return (Nonce) getAttribute(Nonce.class);
	}

	/**
	 * Gets from the message the PRIORITY message attribute (if applicable)
	 * @return
	 */
	public Priority getPriority() {
		return (Priority) getAttribute(Priority.class);
	}

	/**
	 * Gets from the message the REALM message attribute (if applicable)
	 * @return
	 */
	public Realm getRealm() {
		return (Realm) getAttribute(Realm.class);
	}

	/**
	 * Gets from the message the REQUESTED-TRANSPORT message attribute (if applicable)
	 * @return
	 */
	public RequestedTransport getRequestedTransport() {
		return (RequestedTransport) getAttribute(RequestedTransport.class);
	}

	/**
	 * Gets from the message the RESERVATION-TOKEN message attribute (if applicable)
	 * @return
	 */
	public ReservationToken getReservationToken() {
		return (ReservationToken) getAttribute(ReservationToken.class);
	}

	/**
	 * Gets from the message the SOFTWARE message attribute (if applicable)
	 * @return
	 */
	public SoftwareAttribute getSoftwareAttribute() {
		return (SoftwareAttribute) getAttribute(SoftwareAttribute.class);
	}


	/**
	 * Gets the message transaction identifier
	 *
	 * @return
	 */
	public byte[] getTransactionId() {
		return transactionId;
	}

	/**
	 * Encodes the 14-bit message type and 2-bit class type
	 * @param method
	 * @param messageClass
	 * @return
	 */
	private static byte[] encodeType(byte method, MessageClass messageClass) {
		// First byte is 0x01 for both response classes; the second carries the method, with 0x10
		// set for Indication and ErrorResponse. Example: method 0x01 as ErrorResponse gives {0x01,
		// 0x11}. Only the low four method bits survive parseWithOffset.
		byte[] type = new byte[2];
		if (MessageClass.Request.equals(messageClass) || MessageClass.Indication.equals(messageClass)) {
			type[0] = 0x00;
		} else {
			type[0] = 0x01;
		}
		if (MessageClass.Request.equals(messageClass) || MessageClass.SuccessResponse.equals(messageClass)) {
			type[1] = method;
		} else {
			type[1] = (byte) (method | 0x10);
		}
		return type;
	}

	/**
	 * Gets from the message the UnknownAttributes message attribute (if applicable)
	 * @return
	 */
	public UnknownAttributes getUnknownAttributes() {
		return (UnknownAttributes) getAttribute(UnknownAttributes.class);
	}

	/**
	 * Gets from the message the UseCandidateAttribute (if applicable)
	 * @return
	 */
	public UseCandidateAttribute getUseCandidateAttribute() {
		return (UseCandidateAttribute) getAttribute(UseCandidateAttribute.class);
	}

	/**
	 * Gets from the message the Username message attribute (if applicable)
	 * @return
	 */
	public UsernameAttribute getUsernameAttribute() {
		return (UsernameAttribute) getAttribute(UsernameAttribute.class);
	}

	/**
	 * Gets from the message the XORMappedAddress message attribute (if applicable)
	 * @return
	 */
	public XorMappedAddress getXorMappedAddress() {
		return (XorMappedAddress) getAttribute(XorMappedAddress.class);
	}

	/**
	 * Gets from the message the XorPeerAddress attribute (if applicable)
	 * @return
	 */
	public XorPeerAddress getXorPeerAddress() {
		return (XorPeerAddress) getAttribute(XorPeerAddress.class);
	}

	/**
	 * Gets from the message the XorRelayedAddress (if applicable)
	 * @return
	 */
	public XorRelayedAddress getXorRelayedAddress() {
		return (XorRelayedAddress) getAttribute(XorRelayedAddress.class);
	}

	/**
	 * Parses a STUNMessage from the byte array provided
	 *
	 * @param data
	 * @return STUNMessage
	 */
	public static StunMessage parse(byte[] data) {
		// The end offset computed while parsing is discarded here.
		ByteCounter tmp = new ByteCounter(0);
		StunMessage parsed = parseWithOffset(data, tmp);
		tmp.get();
		return parsed;
	}

	/**
	 * Parses a STUNMessage from the byte array provided and
	 * provides the binary offset
	 *
	 * @param data
	 * @param offset
	 * @return
	 */
	public static StunMessage parseWithOffset(byte[] data, ByteCounter offset) {
		StunMessage parsed = null;
		// Needs at least the 20-byte header and a first byte of 0 or 1; anything else sets offset
		// to 0 and returns null.
		if ((data != null) && (ByteArrays.length(data) >= 20) && ((data[0] & 0xFF) <= 0x1)) {
			//obtain message type
			byte[] encodedType = ByteArrays2.subArray(data, 0, 2);
			// Class bits: bit 0 of byte 0 and 0x10 of byte 1. Example: {0x01, 0x11} gives
			// ErrorResponse with method 1.
			byte method = (byte) (encodedType[1] & 0x0F);
			byte c0 = (byte) (encodedType[0] & 0x01);
			byte c1 = (byte) (encodedType[1] & 0x10);
			MessageClass classType = MessageClass.Request;
			if ((c0 == 1) && (c1 == 0)) {
				classType = MessageClass.SuccessResponse;
			} else if ((c0 == 1) && (c1 == 0x10)) {
				classType = MessageClass.ErrorResponse;
			} else if ((c0 == 0) && (c1 == 0x10)) {
				classType = MessageClass.Indication;
			}

			// Read as a signed 16-bit value; lengths with the top bit set come out negative and
			// are rejected below.
			short len = (short) ByteArrays2.toInt16(ByteArrays2.subArray(data, 2, 2), 0);

			// Offset is set to header plus declared length before validation, so it stays set even
			// when null is returned afterwards.
			offset.set(len + 20);

			if ((len >= 0) && (offset.get() <= ByteArrays.length(data))) {
				byte[] mc = ByteArrays2.subArray(data, 4, 4);
				// Any cookie byte mismatch rejects the whole message.
				for (int i = 0; i < ByteArrays.length(StunMessage.getMagicCookie()); i++) {
					if (StunMessage.getMagicCookie()[i] != mc[i]) {
						return null;
					}
				}
				byte[] transId = ByteArrays2.subArray(data, 8, 12);

				// determine the message type - try to have the best fit
				parsed = createMessage(method, classType, transId);
				if (parsed == null) {
					return null;
				}

				// Overwrites the id chosen by the factory, so requests built with a fresh id end
				// up carrying the received one.
				parsed.setTransactionId(transId);
				// Only the declared length is scanned; bytes past it are ignored.
				byte[] remainingMsg = ByteArrays2.subArray(data, 20, len);
				for (int curIdx = 0;;) {
					// The result is used as the attribute's value length; adding 4 covers its type
					// and length header.
					short elementLen = StunAttribute.parseValueLength(ByteArrays2.dropLeading(remainingMsg, curIdx));
					// Stops at the first negative or overrunning length; that attribute and any
					// after it are dropped without error.
					if ((elementLen >= 0) && (curIdx + elementLen + 4 <= ByteArrays.length(remainingMsg))) {
						int curEnd = curIdx + elementLen + 4;
						// b2 is the header plus every attribute before this one, so an integrity
						// attribute sees the message as it was when that attribute was appended.
						ByteBuffer2 b2 = new ByteBuffer2(ByteArrays2.subArray(data, 0, curIdx + 20));
						// Pads to a 4-byte boundary: at curIdx 0, a 5-byte value gives 9, rounded
						// up to 12.
						while (curEnd % 4 > 0) {
							curEnd++;
						}
						//update the length of the message for calculating HMAC-SHA1
						byte[] MLen2 = ByteArrays2.fromInt16((short) curEnd);

						b2.removeRange(2, 2);
						b2.insert(2, MLen2);
						StunAttribute at =
								StunAttribute.parseAttribute(
										ByteArrays2.subArray(remainingMsg, curIdx, elementLen + 4), transId, b2
												.toArray());
						// Attributes that parseAttribute cannot build are skipped.
						if (at != null) {
							parsed.addAttributeInternal(at);
						}
						curIdx = curEnd;
						while (curIdx % 4 > 0) {
							curIdx++;
						}
					} else {
						break;
					}
				}
			}
		} else {
			offset.set(0);
		}
		return parsed;
	}

	/**
	 * Registers the message on the internal message registry
	 *
	 * @param type
	 * @param method
	 */
	static void register(Class type, byte method, MessageParser payload) {
		// Replaces any previous entry for the same class.
		synchronized (registryLock) {
			MapUtil.asMap(registry).put(type.getName(), new MethodParserEntry(method, payload));
		}
	}

	/**
	 * Adds the STUN attribute to the registered attribute list.
	 * During this process the duplicate attributes are ignored.
	 *
	 * @param at
	 */
	public void addAttribute(AlternateServerAttribute at) {
		// Like every overload below, an earlier attribute of the same class is replaced by at
		// rather than kept.
		addAttributeInternal(at);
	}

	/**
	 * Adds an attribute to the registered attribute list
	 *
	 * @param at
	 */
	void addAttributeInternal(StunAttribute at) {

		/*
		 * (OBJECT POST-PROCESSING) Remove the previously added message attributes of the same type
		 */
		for (int i = 0; i < ListUtils.size(getAttributeList()); i++) {
			Class c = ((StunAttribute) getAttributeList().get(i)).getClass();
			if (c.equals(at.getClass())) {
				ListUtils.removeAt(getAttributeList(), i);
				// Stepping back keeps i on the element that shifted into the removed slot, so
				// consecutive matches are all removed.
				i--;
			}
		}

		// Appended last, so a replaced attribute moves to the end of the encode order.
		getAttributeList().add(at);
	}

	private void setAttributes(ArrayList value) {
		attributes = value;
	}

	public void addAttribute(ChannelNumberAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(ConnectionIdAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(DataAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(DontFragmentAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(ErrorCodeAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(EvenPortAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(FingerprintAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(IceControlledAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(IceControllingAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(LifetimeAttribute at) {
		addAttributeInternal(at);
	}

	private static void setMagicCookie(byte[] value) {
		magicCookie = value;
	}

	public void addAttribute(MappedAddressAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(MessageIntegrity at) {
		addAttributeInternal(at);
	}

	private void setMessageType(MessageClass value) {
		messageType = value;
	}

	public void addAttribute(Nonce at) {
		addAttributeInternal(at);
	}

	public void addAttribute(Priority at) {
		addAttributeInternal(at);
	}

	public void addAttribute(Realm at) {
		addAttributeInternal(at);
	}

	public void addAttribute(RequestedTransport at) {
		addAttributeInternal(at);
	}

	public void addAttribute(ReservationToken at) {
		addAttributeInternal(at);
	}

	public void addAttribute(SoftwareAttribute at) {
		addAttributeInternal(at);
	}

	private void setTransactionId(byte[] value) {
		transactionId = value;
	}

	public void addAttribute(UnknownAttributes at) {
		addAttributeInternal(at);
	}

	public void addAttribute(UseCandidateAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(UsernameAttribute at) {
		addAttributeInternal(at);
	}

	public void addAttribute(XorMappedAddress at) {
		addAttributeInternal(at);
	}

	public void addAttribute(XorPeerAddress at) {
		addAttributeInternal(at);
	}

	public void addAttribute(XorRelayedAddress at) {
		addAttributeInternal(at);
	}

	// </editor-fold>
	protected StunMessage(MessageClass messageClass, byte[] transactionIdentifier) throws Exception {

		// Rejected before any field is set, so no half-built message escapes.
		if (ByteArrays.length(transactionIdentifier) != 12) {
			throw new Exception("transactionId must be exactly 12 bytes.");
		}
		setMessageType(messageClass);
		setTransactionId(transactionIdentifier);
		setAttributes(new ArrayList());
	}

	static boolean isRegistered(Class type) {
		synchronized (registryLock) {
			return registry.containsKey(type.getName());
		}
	}
}
