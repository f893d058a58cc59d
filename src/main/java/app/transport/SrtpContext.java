/*
 * Protects and unprotects RTP, RTCP and SCTP payloads for one session. For RTP, the constructor
 * derives per-label session ciphers and 20-byte authentication keys from the local and remote
 * master key and salt; encryptRtp and encryptRtcp use the send side, decryptRtp and decryptRtcp
 * the receive side, appending or checking a truncated HMAC-SHA1 tag. Rollover counters, last
 * sequence numbers and the RTCP index are instance state advanced by these calls, so each result
 * depends on the packets already seen. The Null profile skips protection; SCTP goes through
 * AES-128 with the stored keys directly.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.Log2;
import app.network.MathUtil;
import app.network.StringUtils;
import java.util.Objects;

public class SrtpContext {

    /**
     * Labels passed to keystream so that one master key and salt yield distinct cipher, salt and
     * authentication keys for RTP and for RTCP.
     */
    private static final byte rtp_auth_lbl = 0x01;
    private static final byte rtp_cipher_lbl = 0x00;
    private static final byte rtp_salt_lbl = 0x02;
    private static final byte rtcp_auth_lbl = 0x04;
    private static final byte rtcp_cipher_lbl = 0x03;
    private static final byte rtcp_salt_lbl = 0x05;

    private SrtpProfile profile;
    private byte[] key;
    private byte[] salt;
    private byte[] remoteKey;
    private byte[] remoteSalt;

    /**
     * Rollover counters: sendRoc is advanced in nextSendIndex, receiveRoc in estimateReceiveIndex;
     * both are taken modulo 2^32 when advanced.
     */
    private long sendRoc = 0;
    private long receiveRoc = 0;

    /**
     * -1 means no packet has been seen yet in that direction.
     */
    private int lastSendSeq = -1;
    private int lastRecvSeq = -1;
    /**
     * Next RTCP index to send; starts at 0 and grows by one per encryptRtcp call.
     */
    private int rtcpSendIndex = 0;

    /**
     * Stay null unless the constructor builds them; every use checks for null and then passes the
     * body through unchanged.
     */
    private SaltedCipher rtpSendCipher;
    private SaltedCipher rtcpSendCipher;
    private SaltedCipher rtpRecvCipher;
    private SaltedCipher rtcpRecvCipher;

    private byte[] rtpSendAuthKey;
    private byte[] rtcpSendAuthKey;
    private byte[] rtpRecvAuthKey;
    private byte[] rtcpRecvAuthKey;

    /**
     * Bytes of HMAC kept as the RTP tag; stays 0 unless the constructor sets it for an RTP context
     * with a non-Null profile.
     */
    private int rtpAuthTagLength;

    private int rtcpAuthTagLength;



    /**
     * Verifies and decrypts a compound RTCP packet laid out as 8 header bytes, encrypted body, 4
     * index bytes and the tag. Returns null when the message is too short or the tag does not
     * match.
     */
    public RtcpPacket[] decryptRtcp(byte[] message) {
        RtcpPacket[] result = null;
        if (getProfile() == SrtpProfile.Null) {
            result = RtcpPacket.parse(message);
        } else {
            // Ensure the message is long enough.
            if (ByteArrays.length(message) >= 12 + rtcpAuthTagLength) {
                // Everything but the tag; the HMAC covers the header, the encrypted body and the
                // index word.
                byte[] decMessage = ByteArrays2.subArray(message, 0, ByteArrays.length(message) - rtcpAuthTagLength);

                // Check the signature for the purpose of rejecting tampered-with packets.
                byte[] sig = ByteArrays2.subArray(message, ByteArrays.length(message) - rtcpAuthTagLength, rtcpAuthTagLength);
                byte[] newSig = CryptoUtils.hmacSha1(rtcpRecvAuthKey, decMessage);
                newSig = ByteArrays2.subArray(newSig, 0, rtcpAuthTagLength);

                if (ByteArrays.arrayEquals(sig, newSig)) {
                    // Grab the index.
                    long index = ByteArrays2.toUInt32(decMessage, 4);
                    // The last four bytes of the untagged message are the index word; its top bit
                    // is a flag and is cleared before reading the index.
                    byte[] indexBytes = ByteArrays2.dropLeading(decMessage, ByteArrays.length(decMessage) - 4);
                    indexBytes[0] &= 0x7f;
                    int shortIndex = ByteArrays2.toInt32(indexBytes, 0);

                    // Decrypt body.
                    byte[] body = ByteArrays2.subArray(decMessage, 8, ByteArrays.length(decMessage) - 12);

                    // Body runs from offset 8 and excludes the trailing 4 index bytes; the word at
                    // offset 4 and the index drive the cipher.
                    body = rtcpRecvCipher != null ? rtcpRecvCipher.encrypt(body, index, shortIndex) : body;

                    // Reassemble and return.
                    ByteBuffer2 finalBody = new ByteBuffer2();
                    // Header bytes are copied back unchanged, since only the body was encrypted.
                    finalBody.append(ByteArrays2.subArray(decMessage, 0, 8));
                    finalBody.append(body);
                    result = RtcpPacket.parse(finalBody.toArray());
                }
            }
        }
        return result;
    }

    /**
     * Verifies and decrypts one RTP packet. Packets shorter than 12 bytes, or than 12 plus the
     * tag, give null, as does a parse failure or a tag mismatch.
     */
    public RtpDatagram decryptRtp(byte[] encMessage) throws Exception {
        RtpDatagram result = null;
        // Ensure the message is long enough.

        if (ByteArrays.length(encMessage) >= 12) {
            // Check that we are receiving RTP on the correct stream.
            int payloadType = encMessage[1] & 0x7f;
            // Payload types 72 to 76, taken from the low 7 bits of the second byte, are turned
            // away before any parsing or authentication.
            if (payloadType >= 72 && payloadType <= 76) {
                return null;
            }
            if (getProfile() == SrtpProfile.Null) {
                result = RtpDatagram.parse(encMessage);
            } else {
                // Ensure the message is long enough.
                if (ByteArrays.length(encMessage) >= 12 + rtpAuthTagLength) {
                    // Untagged packet; it is parsed, signed and decrypted, while the last
                    // rtpAuthTagLength bytes are compared as the tag.
                    byte[] decMessage = ByteArrays2.subArray(encMessage, 0, ByteArrays.length(encMessage) - rtpAuthTagLength);

                    // Check the signature for the purpose of rejecting tampered-with packets.
                    byte[] sig = ByteArrays2.subArray(encMessage, ByteArrays.length(encMessage) - rtpAuthTagLength, rtpAuthTagLength);

                    // Parse and get rid of sig.
                    RtpDatagram decMessageParsed = RtpDatagram.parse(decMessage);

                    // Check message.
                    if (decMessageParsed != null) {
                        // estimateReceiveIndex may advance the rollover counter and last sequence,
                        // so both are saved here to be put back if the tag fails.
                        long lastRoc = receiveRoc;
                        int lastSeq = lastRecvSeq;
                        long index = estimateReceiveIndex(decMessageParsed.getSequence());

                        ByteBuffer2 toSign = new ByteBuffer2(decMessage);
                        // The tag covers the untagged packet followed by the current 4-byte
                        // receive rollover counter.
                        toSign.append(ByteArrays2.fromUInt32(receiveRoc));

                        byte[] newSig = CryptoUtils.hmacSha1(rtpRecvAuthKey, toSign.toArray());
                        newSig = ByteArrays2.subArray(newSig, 0, rtpAuthTagLength);

                        if (ByteArrays.arrayEquals(sig, newSig)) {
                            // Decrypt.
                            if (rtpRecvCipher != null) {
                                // The body is replaced in the parsed datagram; the header fields
                                // stay as received.
                                decMessageParsed.setBody(rtpRecvCipher.encrypt(decMessageParsed.getBody(), decMessageParsed.getSsrc(), index));
                            }

                            // Output.
                            result = decMessageParsed;
                        } else {
                            // A rejected packet leaves the rollover counter and last sequence as they were.
                            receiveRoc = lastRoc;
                            lastRecvSeq = lastSeq;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Decrypts an SCTP packet in place with the remote key and parses it; with the Null profile
     * the bytes are parsed as they are. Any exception yields null, or the parsed packet if parsing
     * had already finished.
     */
    Packet decryptSctp(byte[] encMessage) {
        Packet decMessage = null;

        try {
            if (getProfile() != SrtpProfile.Null) {
                // Decrypt in place.
                int messageLength = ByteArrays.length(encMessage);

                CryptoUtils.decryptAes128(getRemoteKey(), getRemoteKey(), encMessage, 0, encMessage, 0, messageLength);
            }
            decMessage = Packet.parse(encMessage);
            return decMessage;
        } catch (Exception ex) {
            return decMessage;
        }
    }

    /**
     * Stores the profile and keys. Ciphers, authentication keys and tag lengths are set up only
     * for RTP with a non-Null profile; other protocol types rely on the stored keys alone.
     */
    public SrtpContext(ProtocolType protocolType, SrtpProfile profile, byte[] key, byte[] salt, byte[] remoteKey, byte[] remoteSalt) throws Exception {
        setProfile(profile);
        setKey(key);
        setSalt(salt);
        setRemoteKey(remoteKey);
        setRemoteSalt(remoteSalt);

        if (
                (protocolType == ProtocolType.Rtp) &&
                        (getProfile() != SrtpProfile.Null)
        ) {
            // Master ciphers for each direction; the session keys below are derived from them by
            // label.
            SaltedCipher sender = new SaltedCipher(key, salt);
            SaltedCipher receiver = new SaltedCipher(remoteKey, remoteSalt);

            if (
                    (profile == SrtpProfile.Default) ||
                            (profile == SrtpProfile.Aes128Weak)) {
                // RTP.
                byte[] rtpSendCipherKey = sender.keystream(rtp_cipher_lbl, 16);
                // Each session cipher gets a 16-byte key and a 14-byte salt derived from the same
                // master cipher.
                byte[] rtpSendSaltKey = sender.keystream(rtp_salt_lbl, 14);
                rtpSendCipher = new SaltedCipher(rtpSendCipherKey, rtpSendSaltKey);

                // RTCP.
                byte[] rtcpSendCipherKey = sender.keystream(rtcp_cipher_lbl, 16);
                byte[] rtcpSendSaltKey = sender.keystream(rtcp_salt_lbl, 14);
                rtcpSendCipher = new SaltedCipher(rtcpSendCipherKey, rtcpSendSaltKey);

                // RTP.
                byte[] rtpRecvCipherKey = receiver.keystream(rtp_cipher_lbl, 16);
                byte[] rtpRecvSaltKey = receiver.keystream(rtp_salt_lbl, 14);
                rtpRecvCipher = new SaltedCipher(rtpRecvCipherKey, rtpRecvSaltKey);

                // RTCP.
                byte[] rtcpRecvCipherKey = receiver.keystream(rtcp_cipher_lbl, 16);
                byte[] rtcpRecvSaltKey = receiver.keystream(rtcp_salt_lbl, 14);
                rtcpRecvCipher = new SaltedCipher(rtcpRecvCipherKey, rtcpRecvSaltKey);
            }

            // Initialize authentication.
            rtpSendAuthKey = sender.keystream(rtp_auth_lbl, 20);
            // Authentication keys are derived for every non-Null RTP profile, including those that
            // build no session cipher and send bodies in the clear.
            rtcpSendAuthKey = sender.keystream(rtcp_auth_lbl, 20);
            rtpRecvAuthKey = receiver.keystream(rtp_auth_lbl, 20);
            rtcpRecvAuthKey = receiver.keystream(rtcp_auth_lbl, 20);

            // RTP authentication tag length.
            SrtpProfile srtpProfile = getProfile();
            // Default and NullStrong keep 10 tag bytes; Aes128Weak and NullWeak keep 4. RTCP
            // always uses 10.
            if (srtpProfile == SrtpProfile.Default || srtpProfile == SrtpProfile.NullStrong) {
                rtpAuthTagLength = 10;
            } else if (srtpProfile == SrtpProfile.Aes128Weak || srtpProfile == SrtpProfile.NullWeak) {
                rtpAuthTagLength = 4;
            }

            // RTCP authentication tag length.
            rtcpAuthTagLength = 10;
        }
    }

    /**
     * Serializes a compound RTCP packet and, for non-Null profiles, encrypts the body after the
     * first 8 bytes, appends the index word with its top bit set, and appends a 10-byte tag. An
     * empty or null array throws.
     */
    public byte[] encryptRtcp(RtcpPacket[] message) throws Exception {
        byte[] result = null;
        // Ensure the message is not null.
        if (message == null || ByteArrays.count(message) == 0) {
            throw new Exception("Cannot encrypt a null RTCP packet.");
        } else {
            result = RtcpPacket.toBytes(message);
            if (getProfile() == SrtpProfile.Null) {
                // If the null profile is selected, don't do anything.
            } else {
                // Taken before encryption, so each protected packet gets a new index even when no
                // cipher exists.
                int index = nextRtcpIndex();
                long secondIndex = ByteArrays2.toUInt32(result, 4);

                // Encrypt the message.
                byte[] body = ByteArrays2.subArray(result, 8, ByteArrays.length(result) - 8);

                // The 32-bit word at offset 4 and the index drive the cipher; without one the body
                // goes out as it is.
                body = rtcpSendCipher != null ? rtcpSendCipher.decrypt(body, secondIndex, index) : body;

                ByteBuffer2 toSign = new ByteBuffer2();
                toSign.append(ByteArrays2.subArray(result, 0, 8));
                toSign.append(body);

                byte[] indexBytes = ByteArrays2.fromInt32(index);
                indexBytes[0] |= 0x80;

                toSign.append(indexBytes);

                byte[] sig = CryptoUtils.hmacSha1(rtcpSendAuthKey, toSign.toArray());
                sig = ByteArrays2.subArray(sig, 0, rtcpAuthTagLength);

                ByteBuffer2 finalMessage = new ByteBuffer2();
                // Output size example: a 28-byte compound packet becomes 28 + 4 index bytes + 10
                // tag bytes = 42 bytes.
                finalMessage.append(toSign);
                finalMessage.append(sig);

                result = finalMessage.toArray();
            }
        }
        return result;
    }

    /**
     * Encrypts an RTP datagram's body and appends the truncated HMAC tag; the Null profile
     * serializes only. A null message throws.
     */
    public byte[] encryptRtp(RtpDatagram message) throws Exception {
        byte[] result = null;
        // Ensure the message is not null.
        if (message == null) {
            throw new Exception("Cannot encrypt a null RTP packet.");
        } else {
            if (getProfile() == SrtpProfile.Null) {
                // If the null profile is selected, don't do anything.
                result = message.toBytes();
            } else {
                byte[] body = message.getBody();
                // The index is taken with or without a cipher, so the rollover counter signed below
                // follows the sequence for the null ciphers too.
                long index = nextSendIndex(message.getSequence());
                // The body is encrypted with the SSRC and the 48-bit index built from rollover
                // counter and sequence.
                body = rtpSendCipher == null ? body : rtpSendCipher.decrypt(body, message.getSsrc(), index);
                byte[] sendBody = message.getBody();
                message.setBody(body);
                // Serialize with the encrypted body, then restore the original body.
                byte[] messageRaw = message.toBytes();
                message.setBody(sendBody);

                ByteBuffer2 toSign = new ByteBuffer2(messageRaw);
                // sendRoc here already includes any rollover nextSendIndex just applied.
                toSign.append(ByteArrays2.fromUInt32(sendRoc));

                byte[] sig = CryptoUtils.hmacSha1(rtpSendAuthKey, toSign.toArray());
                sig = ByteArrays2.subArray(sig, 0, rtpAuthTagLength);

                ByteBuffer2 finalMessage = new ByteBuffer2();
                finalMessage.append(messageRaw);
                finalMessage.append(sig);

                result = finalMessage.toArray();
            }
        }
        return result;
    }

    /**
     * Encrypts the packet bytes with AES-128 under the local key, whatever the profile; the output
     * has the same length as the input.
     */
    byte[] encryptSctp(Packet message) throws Exception {
        byte[] encMessage = null;
        // Ensure the message is not null.
        if (message == null) {
            throw new Exception("Cannot encrypt a null SCTP packet.");
        } else {
            // Encrypt and return.
            int messageLength = ByteArrays.length(message.getBytes());
            encMessage = new byte[messageLength];

            try {
                CryptoUtils.encryptAes128(getKey(), getKey(), message.getBytes(), 0, encMessage, 0, messageLength);
            } catch (Exception ex) {
                // A failed encryption gives null instead of a partly filled buffer, with a warning
                // logged.
                encMessage = null;
                Log2.logWarn("Encryption Failed", ex);
            }
            return encMessage;
        }
    }

    public SrtpProfile getProfile()
    {
        return this.profile;
    }

    public byte[] getKey()
    {
        return this.key;
    }

    public byte[] getSalt()
    {
        return this.salt;
    }

    public byte[] getRemoteKey()
    {
        return this.remoteKey;
    }

    public byte[] getRemoteSalt()
    {
        return this.remoteSalt;
    }



    /**
     * Post-increment, so the first packet gets index 0.
     */
    private int nextRtcpIndex() {
        return rtcpSendIndex++;
    }

    // Estimates the packet index from the sequence number and the rollover counter.
    private long estimateReceiveIndex(int msgRocShort) {
        // The first packet sets the last sequence and returns its sequence as the index. After
        // that, a big jump backward from the upper half of the range counts as rollover: with last
        // 65530, sequence 5 and counter 3, the counter becomes 4 and the index 4*65536+5 = 262149.
        // A big jump forward from the lower half counts as a late packet from the previous cycle:
        // with last 100, sequence 65000 and counter 3, the index is 2*65536+65000 = 196072 and no
        // state changes.
        long indexResult = 0;
        if (lastRecvSeq == -1) {
            lastRecvSeq = msgRocShort;
            indexResult = msgRocShort;
        } else {
            long roc;
            if (lastRecvSeq < 32768) {
                if (msgRocShort - lastRecvSeq > 32768) {
                    roc = (receiveRoc - 1) % 4294967296L;
                } else {
                    roc = receiveRoc;
                    lastRecvSeq = MathUtil.max(lastRecvSeq, msgRocShort);
                }
            } else {
                if (lastRecvSeq - 32768 > msgRocShort) {
                    roc = (receiveRoc + 1) % 4294967296L;
                    lastRecvSeq = msgRocShort;
                    receiveRoc = roc;
                } else {
                    roc = receiveRoc;
                    lastRecvSeq = MathUtil.max(lastRecvSeq, msgRocShort);
                }
            }
            // Uses the counter chosen above, which for a late packet is one less than the stored
            // counter.
            indexResult = (roc * 65536 + msgRocShort);
        }
        return indexResult;
    }
    /**
     * Builds the send index from the rollover counter and sequence. A sequence of 0 after any
     * earlier send bumps the counter: counter 0, then sequence 0 gives index 65536. The first
     * packet never bumps it, even at sequence 0.
     */
    private long nextSendIndex(int secondSendRoc) {
        if (secondSendRoc == 0 && lastSendSeq != -1)
        {
            sendRoc = (sendRoc + 1) % 4294967296L;
        }

        lastSendSeq = secondSendRoc;

        return 65536L * sendRoc + secondSendRoc;
    }
    private void setProfile(SrtpProfile profile) {
        this.profile = profile;
    }

    private void setKey(byte[] key) {
        this.key = key;
    }

    private void setSalt(byte[] salt) {
        this.salt = salt;
    }

    private void setRemoteKey(byte[] remoteKey) {
        this.remoteKey = remoteKey;
    }

    private void setRemoteSalt(byte[] remoteSalt) {
        this.remoteSalt = remoteSalt;
    }


    /**
     * Checks key derivation, body encryption and RTP authentication against the embedded packet:
     * parse and reserialize must round-trip, the encrypted body must match the packet without its
     * last 10 bytes, and the 10-byte HMAC over the result plus a zero rollover counter must match
     * those last bytes. Any mismatch throws.
     */
    public static void runSelfTest() throws Exception {
        // Test key derivation, encryption, and authentication.
        byte[] masterKey = new byte[]{};
        byte[] masterSalt = new byte[]{};

        SaltedCipher encryptor = new SaltedCipher(masterKey, masterSalt);
        byte[] encKey = encryptor.keystream(rtp_cipher_lbl, 16);
        byte[] authKey = encryptor.keystream(rtp_auth_lbl, 20);
        byte[] saltKey = encryptor.keystream(rtp_salt_lbl, 14);
        // Session cipher built from the derived 16-byte key and 14-byte salt, as the constructor
        // does for real sessions.
        SaltedCipher segmentEncryptor = new SaltedCipher(encKey, saltKey);

        byte[] packet = {};
        String packetHex = ByteArrays2.toHex(new byte[]{});

        RtpDatagram msg = RtpDatagram.parse(packet);
        byte[] reqBytes = msg.toBytes();
        String reqBytes2 = ByteArrays2.toHex(packet);
        String reqBytes3 = ByteArrays2.toHex(reqBytes);
        if (!Objects.equals(reqBytes2, reqBytes3)) {
            throw new Exception();
        }

        // The index here is the bare sequence, which matches a rollover counter of 0.
        msg.setBody(segmentEncryptor.decrypt(msg.getBody(), msg.getSsrc(), msg.getSequence() + 0));
        reqBytes = msg.toBytes();

        // The last 20 hex characters are the 10-byte tag, so the rest is what the encrypted packet
        // should serialize to.
        String expRtpRaw = StringUtils.substring(packetHex, 0, StringUtils.length(packetHex) - 20);
        String decRtpRaw = ByteArrays2.toHex(reqBytes);
        if (!Objects.equals(expRtpRaw, decRtpRaw)) {
            throw new Exception();
        }

        ByteBuffer2 toSign = new ByteBuffer2(reqBytes);
        toSign.append(ByteArrays2.fromUInt32(0L));

        byte[] sigRaw = CryptoUtils.hmacSha1(authKey, toSign.toArray());
        sigRaw = ByteArrays2.subArray(sigRaw, 0, 10);

        String expHmac = packetHex.substring(StringUtils.length(packetHex) - 20);
        String decHmac = ByteArrays2.toHex(sigRaw);
        if (!Objects.equals(expHmac, decHmac)) {
            throw new Exception();
        }
    }

}
