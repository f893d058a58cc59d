/*
 * Base for STUN attributes, and home of the registry that maps each attribute class to two type
 * bytes and a parser. Decoding runs parseAttribute, then createAttribute, which finds the entry
 * with matching type bytes and hands a Triplet to its parser. Encoding runs encode, which calls
 * the subclass's encodeBody and gets the type bytes through getTypeBytes. The static block fills
 * the registry once, and every access to it holds the shared lock. applyMasks and
 * applyMagicCookieMask XOR byte arrays in place with the magic cookie and the transaction id.
 */
package app.transport;

import java.util.HashMap;
import java.util.Set;
import app.network.ByteArrays;
import app.network.ByteBuffer2;
import app.network.Holder;
import app.network.MapUtil;

abstract class StunAttribute
{
    /**
     * Raw map from a class's getName() to its ParserEntry; a second register call for the same
     * class replaces the earlier entry.
     */
    private static HashMap registry;
    /**
     * Monitor for registry; register, isRegistered, getTypeBytes and createAttribute each
     * synchronize on it.
     */
    private static Object lock;

    // ipv4 unspecified address (0.0.0.0) bytes
    private static byte[] ipv4UnspecifiedBytes;
    /**
     * Returns the shared array itself, not a copy, so callers must not write into it.
     */
    protected static byte[] getIpv4UnspecifiedBytes() {
        return ipv4UnspecifiedBytes;
    }
    private static void setIpv4UnspecifiedBytes(byte[] value) {
        ipv4UnspecifiedBytes = value;
    }

    // ipv6 unspecified address (0:0:0:0:0:0:0:0) bytes
    private static byte[] ipv6UnspecifiedBytes;
    /**
     * Also the shared array; writing into it would change the fallback for every caller.
     */
    protected static byte[] getIpv6UnspecifiedBytes() {
        return ipv6UnspecifiedBytes;
    }
    private static void setIpv6UnspecifiedBytes(byte[] value) {
        ipv6UnspecifiedBytes = value;
    }

    // ipv4 unspecified address (0.0.0.0)
    private static String ipv4Unspecified;
    protected static String getIpv4Unspecified() {
        return ipv4Unspecified;
    }
    private static void setIpv4Unspecified(String value) {
        ipv4Unspecified = value;
    }

    // ipv6 unspecified address (0:0:0:0:0:0:0:0)
    private static String ipv6Unspecified;
    protected static String getIpv6Unspecified() {
        return ipv6Unspecified;
    }
    private static void setIpv6Unspecified(String value) {
        ipv6Unspecified = value;
    }

    /**
     * registry and lock must exist before the register calls below, since synchronizing on a null
     * lock throws a NullPointerException.
     */
    static
    {
        registry = new HashMap();
        lock = new Object();

        setIpv4UnspecifiedBytes(new byte[] {0x00, 0x00, 0x00, 0x00});
        setIpv4Unspecified("0.0.0.0");
        setIpv6UnspecifiedBytes(
            new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
        setIpv6Unspecified("0:0:0:0:0:0:0:0");

        // The boolean picks the first type byte: true gives 0x00 and false gives 0x80, so this
        // entry's key is {0x80, 0x23}.
        register(AlternateServerAttribute.class, false, (byte)0x23, new AlternateServerFactory());
        register(ErrorCodeAttribute.class, true, (byte)0x09, new ErrorCodeFactory());
        register(FingerprintAttribute.class, false, (byte)0x28, new FingerprintFactory());
        register(MappedAddressAttribute.class, true, (byte)0x01, new MappedAddressFactory());
        register(MessageIntegrity.class, true, (byte)0x08, new MessageIntegrityFactory());
        register(Nonce.class, true, (byte)0x15, new NonceFactory());
        register(Realm.class, true, (byte)0x14, new RealmFactory());
        register(SoftwareAttribute.class, false, (byte)0x22, new SoftwareFactory());
        register(UnknownAttributes.class, true, (byte)0x0A, new UnknownAttributesFactory());
        register(UsernameAttribute.class, true, (byte)0x06, new UsernameFactory());
        register(XorMappedAddress.class, true, (byte)0x20, new XorMappedAddressFactory());

        register(IceControlledAttribute.class, false, (byte)0x29, new IceControlledFactory());
        register(IceControllingAttribute.class, false, (byte)0x2A, new IceControllingFactory());
        register(Priority.class, true, (byte)0x24, new PriorityFactory());
        register(UseCandidateAttribute.class, true, (byte)0x25, new UseCandidateFactory());

        register(ChannelNumberAttribute.class, true, (byte)0x0C, new ChannelNumberFactory());
        // This shares 0x2A with IceControllingAttribute, but true gives {0x00, 0x2A} against
        // {0x80, 0x2A}, so the keys differ; all 25 keys registered here are distinct.
        register(ConnectionIdAttribute.class, true, (byte)0x2A, new ConnectionIdFactory());
        register(DataAttribute.class, true, (byte)0x13, new DataFactory());
        register(DontFragmentAttribute.class, true, (byte)0x1A, new DontFragmentFactory());
        register(EvenPortAttribute.class, true, (byte)0x18, new EvenPortFactory());
        register(LifetimeAttribute.class, true, (byte)0x0D, new LifetimeFactory());
        register(RequestedTransport.class, true, (byte)0x19, new RequestedTransportFactory());
        // The same holds for 0x22: {0x00, 0x22} here and {0x80, 0x22} for SoftwareAttribute.
        register(ReservationToken.class, true, (byte)0x22, new ReservationTokenFactory());
        register(XorPeerAddress.class, true, (byte)0x12, new XorPeerAddressFactory());
        register(XorRelayedAddress.class, true, (byte)0x16, new XorRelayedAddressFactory());
    }

    protected StunAttribute()
    {

    }

    /**
     * Returns what the matching entry's parser yields, or null when no entry has type bytes
     * {firstByte, secondByte}. The Triplet carries attributeBytes first, transactionId second and
     * bytes third.
     */
    public static StunAttribute createAttribute(
        byte firstByte,
        byte secondByte,
        byte[] attributeBytes,
        byte[] transactionId,
        byte[] bytes)
    {
        StunAttribute result = null;

        byte[] key = new byte[] { firstByte, secondByte };

        // The parser runs inside the lock, so parsing and registration never overlap.
        synchronized (lock)  {
            // This is a linear scan in HashMap order; since the keys registered above are all
            // distinct, the order does not change which parser is chosen.
            for (String string : (Set<String>)MapUtil.keySet(registry)) {
                ParserEntry entry = (ParserEntry)MapUtil.asMap(registry).get(string);
                if (ByteArrays.arrayEquals(entry.getBytes(), key)) {
                    result = entry.getParser().parse(
                        new Triplet(attributeBytes, transactionId, bytes));
                    // Stops at the first match.
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Most create methods below parse only the triplet's third element, the bytes argument of
     * createAttribute. The fingerprint, message-integrity and XOR address ones also pass the first
     * or second element.
     */
    static StunAttribute createAlternateServer(Triplet triplet)
    {
        return AlternateServerAttribute.parse(triplet.getThird());
    }

    static StunAttribute createChannelNumber(Triplet triplet)
    {
        return ChannelNumberAttribute.parse(triplet.getThird());
    }

    static StunAttribute createConnectionId(Triplet triplet)
    {
        return ConnectionIdAttribute.parse(triplet.getThird());
    }

    static StunAttribute createData(Triplet triplet)
    {
        return DataAttribute.fromBytes(triplet.getThird());
    }

    static StunAttribute createDontFragment(Triplet triplet)
    {
        return DontFragmentAttribute.parse(triplet.getThird());
    }

    static StunAttribute createErrorCode(Triplet triplet) throws Exception
    {
        return ErrorCodeAttribute.parse(triplet.getThird());
    }

    static StunAttribute createEvenPort(Triplet triplet)
    {
        return EvenPortAttribute.parse(triplet.getThird());
    }

    static StunAttribute createFingerprint(Triplet triplet) throws Exception
    {
        return FingerprintAttribute.verifyChecksum(triplet.getThird(), triplet.getFirst());
    }

    static StunAttribute createIceControlled(Triplet triplet)
    {
        return IceControlledAttribute.parse(triplet.getThird());
    }

    static StunAttribute createIceControlling(Triplet triplet)
    {
        return IceControllingAttribute.parse(triplet.getThird());
    }

    static StunAttribute createLifetime(Triplet triplet)
    {
        return LifetimeAttribute.parse(triplet.getThird());
    }

    static StunAttribute createMappedAddress(Triplet triplet)
    {
        return MappedAddressAttribute.parse(triplet.getThird());
    }

    /**
     * The third element becomes the expected HMAC and the first the key, in
     * MessageIntegrity.create's parameter order.
     */
    static StunAttribute createMessageIntegrity(Triplet triplet)
    {
        return MessageIntegrity.create(triplet.getThird(), triplet.getFirst());
    }

    static StunAttribute createNonce(Triplet triplet) throws Exception
    {
        return Nonce.parse(triplet.getThird());
    }

    static StunAttribute createPriority(Triplet triplet)
    {
        return Priority.parse(triplet.getThird());
    }

    static StunAttribute createRealm(Triplet triplet) throws Exception
    {
        return Realm.parse(triplet.getThird());
    }

    static StunAttribute createRequestedTransport(Triplet triplet)
    {
        return RequestedTransport.parse(triplet.getThird());
    }

    static StunAttribute createReservationToken(Triplet triplet) throws Exception
    {
        return ReservationToken.parse(triplet.getThird());
    }

    static StunAttribute createSoftware(Triplet triplet) throws Exception
    {
        return SoftwareAttribute.parse(triplet.getThird());
    }

    static StunAttribute createUnknownAttributes(Triplet triplet)
    {
        return UnknownAttributes.parse(triplet.getThird());
    }

    static StunAttribute createUseCandidate(Triplet triplet)
    {
        return UseCandidateAttribute.parse(triplet.getThird());
    }

    static StunAttribute createUsername(Triplet triplet) throws Exception
    {
        return UsernameAttribute.parse(triplet.getThird());
    }

    static StunAttribute createXorMappedAddress(Triplet triplet)
    {
        // The second element, the transactionId given to createAttribute, is passed along with the
        // third.
        return XorMappedAddress.create(triplet.getThird(), triplet.getSecond());
    }

    static StunAttribute createXorPeerAddress(Triplet triplet)
    {
        return XorPeerAddress.create(triplet.getThird(), triplet.getSecond());
    }

    static StunAttribute createXorRelayedAddress(Triplet triplet)
    {
        return XorRelayedAddress.create(triplet.getThird(), triplet.getSecond());
    }

    /**
     * Returns the attribute value without header or padding; null stands for an empty value.
     */
    abstract byte[] encodeBody();

    /**
     * Writes the type bytes, a two-byte length of the unpadded body, the body, then zero bytes
     * until the total is a multiple of 4. For a 5-byte body, 4 header bytes plus 5 make 9; three
     * zeros bring it to 12, and the length field stays 5. Throws when neither the class nor any
     * superclass is registered.
     */
    public byte[] encode() throws Exception
    {
        ByteBuffer2 buffer = new ByteBuffer2();

        // encodeBody runs before the type lookup, so it runs even when encode then throws for an
        // unregistered class.
        byte[] body = encodeBody();

        // Retrieve attribute type bytes from the registry
        byte[] typeBytes = getTypeBytes(this.getClass());

        if (typeBytes == null) {
            throw new Exception("Attribute type unknown. See STUNAttribute.RegisterAttribute to register the attribute type.");
        }

        // Write attribute type to buffer
        buffer.write(typeBytes);

        // Write attribute length to buffer
        buffer.write(
            ByteArrays.writeUnsignedShort(
                body != null ?
                    ByteArrays.length(body) :
                    0));

        // A null body leaves just the 4-byte header, already a multiple of 4, so padding is
        // skipped.
        if (body != null) {
            // Write attribute value to buffer
            buffer.write(body);

            // Insert padding
            while (buffer.size() % 4 > 0) {
                buffer.writeByte((byte)0x00);
            }
        }

        return buffer.toByteArray();
    }

    static short parseValueLength(byte[] bytes)
    {
        // Under 4 bytes this yields (short)0xFFFF, which is -1. Otherwise it reads the signed
        // short at offset 2, so lengths of 0x8000 and above come back negative.
        return ByteArrays.length(bytes) < 4 ? (short)0xFFFF : ByteArrays.readShort(bytes, 2);
    }

    /**
     * Looks the class up by name; on a miss it recurses through the superclasses, so an
     * unregistered subclass gets the type bytes of a registered ancestor. It returns null once it
     * passes Object without a match, and it releases the lock before recursing.
     */
    public static byte[] getTypeBytes(Class classInstance)
    {
        byte[] result = null;
        synchronized (lock) {
            Holder holder = new Holder(null);
            // getInto reports whether the key exists; the entry's bytes are read only when it
            // does.
            boolean flag = MapUtil.getInto(registry, classInstance.getName(), holder);
            ParserEntry pair = (ParserEntry)holder.getValue();
            if (flag) {
                result = pair.getBytes();
            }
        }
        if (result == null) {
            if (classInstance.getSuperclass() != null) {
                result = getTypeBytes(classInstance.getSuperclass());
            }
        }
        return result;
    }

    /**
     * Takes the type from bytes 0 and 1 and the unsigned value length from bytes 2 and 3, then
     * copies that many bytes from offset 4. It delegates to createAttribute with tuple1 as the
     * transaction id and tuple2 as the third Triplet element. A header 00 0D 00 04 gives type
     * {0x00, 0x0D}, LifetimeAttribute's key, and a 4-byte value.
     */
    public static StunAttribute parseAttribute(
        byte[] bytes,
        byte[] tuple1,
        byte[] tuple2)
    {

        StunAttribute result = null;

        byte[] attributeType = ByteArrays.copyRange(bytes, 0, 2);
        int length = ByteArrays.readUnsignedShort(bytes, 2);
        byte[] attributeBytes = ByteArrays.copyRange(bytes, 4, length);
        StunAttribute attribute = null;
        attribute = createAttribute(
            attributeType[0],
            attributeType[1],
            attributeBytes,
            tuple1,
            tuple2);

        if (attribute != null) {
            result = attribute;
        }

        return result;
    }

    /**
     * XOR is its own inverse, so one call both masks and unmasks in place. The first cookie-length
     * bytes are XORed with the magic cookie. A longer array also has its next transactionId-length
     * bytes XORed with the transaction id, so it must hold at least both lengths combined.
     */
    static void applyMasks(byte[] bytes, byte[] transactionId)
    {
        // XOR the leading bytes with the magic cookie
        for (int i = 0; i < ByteArrays.length(StunMessage.getMagicCookie()); i++) {
            bytes[i] = (byte)(bytes[i] ^ StunMessage.getMagicCookie()[i]);
        }
        // XOR the remaining bytes with the transaction id
        if (ByteArrays.length(bytes) > ByteArrays.length(StunMessage.getMagicCookie())) {
            for(int i = 0; i < ByteArrays.length(transactionId); i++) {
                bytes[ByteArrays.length(StunMessage.getMagicCookie()) + i] =
                    (byte)(bytes[ByteArrays.length(StunMessage.getMagicCookie()) + i] ^ transactionId[i]);
            }
        }
    }

    /**
     * XORs byte i with cookie byte i for every index, so the array may be no longer than the
     * cookie. It changes the array in place and never reads its second argument.
     */
    static void applyMagicCookieMask(byte[] bytes, byte[] unused)
    {
        for (int i = 0; i < ByteArrays.length(bytes); i++) {
            bytes[i] = (byte)(bytes[i] ^ StunMessage.getMagicCookie()[i]);
        }
    }

    /**
     * Stores, under the class name, the key {attributeType ? 0x00 : 0x80, firstByte} together with
     * the parser.
     */
    static void register(
        Class storageClass,
        boolean attributeType,
        byte firstByte,
        Parser parser)
    {
        synchronized (lock) {
            byte[] bytes = new byte[] { (byte)(attributeType ? 0x00 : 0x80), firstByte };

            MapUtil.asMap(registry).put(
                storageClass.getName(),
                new ParserEntry(bytes, parser));
        }
    }

    /**
     * Checks the exact class name only; unlike getTypeBytes it ignores superclasses, so a subclass
     * of a registered class reports false.
     */
    static boolean isRegistered(Class storageClass)
    {
        synchronized (lock) {
            return registry.containsKey(storageClass.getName());
        }
    }
}
