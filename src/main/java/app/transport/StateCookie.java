/*
 * Holds association values that are serialized into a signed cookie: encode writes a 26-byte field
 * block and appends an HMAC-MD5 of it keyed with SctpUtils.cookieSecret(), and parse recomputes
 * that digest and accepts the cookie only if the received one matches. Both sides must use the
 * same secret and the same field layout, or every cookie is rejected.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class StateCookie {

    // 32 bits
    private long tag;

    // 32 bits
    private long cumulativeTsn;

    // 16 bits
    private int streams;

    // 32 bits
    private long initialTsn;

    // 32 bits
    private long rwnd;

    private long flags;

    public static byte[] encode(StateCookie header) {

        ByteBuffer2 ret = new ByteBuffer2();

        // Only the low eight bits of flags survive; seven zero bytes follow, so the 32-bit fields
        // start at offset 8.
        ret.append((byte) header.getFlags());
        ret.append(new byte[7]);
        ret.append(ByteArrays2.fromUInt32(header.getCumulativeTsn()));
        ret.append(ByteArrays2.fromUInt32(header.getRwnd()));
        ret.append(ByteArrays2.fromUInt32(header.getInitialTsn()));
        ret.append(ByteArrays2.fromUInt32(header.getTag()));
        ret.append(ByteArrays2.fromInt16(header.getStreams()));
        // The digest covers all 26 bytes appended so far; any field added to the layout must be
        // appended before this call to be signed.
        ret.append(CryptoUtils.hmacMd5(SctpUtils.cookieSecret(), ret.toByteArray()));

        return ret.toByteArray();
    }

    public byte[] toBytes() {
        return encode(this);
    }

    public long getTag() {
        return this.tag;
    }

    public long getCumulativeTsn() {
        return this.cumulativeTsn;
    }

    public int getStreams() {
        return this.streams;
    }

    public long getInitialTsn() {
        return this.initialTsn;
    }

    public long getRwnd() {
        return this.rwnd;
    }

    public long getFlags() {
        return this.flags;
    }

    public static StateCookie parse(byte[] bytes, int at) {

        // Copies from at to the end; an offset past the end throws a negative-size exception that
        // is not caught here.
        byte[] b2 = new byte[ByteArrays.length(bytes)-at];

        for(int i = 0; i < ByteArrays.length(b2); i++) {
            b2[i] = bytes[at+i];
        }

        return parse(b2);
    }

    public static StateCookie parse(byte[] bytes) {

        // Masking keeps flags within 0 to 255.
        long flags = bytes[0] & 0xFF;

        long tsn = ByteArrays2.toUInt32(bytes, 8);
        long rwnd = ByteArrays2.toUInt32(bytes, 12);
        long initialTsn = ByteArrays2.toUInt32(bytes, 16);
        long tag = ByteArrays2.toUInt32(bytes, 20);
        int streams = ByteArrays2.toUnsignedShort(bytes, 24);

        // The digest is recomputed over the same first 26 bytes that encode signed, and the
        // received digest is read from offset 26 onward; bytes beyond it are ignored, and a buffer
        // that is too short throws instead of returning null.
        byte[] toCheck = new byte[26];
        for(int i = 0; i < 26; i++)
                toCheck[i] = bytes[i];

        byte[] checksum = CryptoUtils.hmacMd5(SctpUtils.cookieSecret(), toCheck);

        byte[] rxChecksum =
                new byte[ByteArrays.length(checksum)];

        // digest the checksum received in the cookie
        for(int i=26;i<ByteArrays.length(checksum)+26;i++)
            rxChecksum[i-26] = bytes[i];

        // reject the cookie if its signature could not be verified
        if (!ByteArrays.arrayEquals(rxChecksum, checksum)) {

            return null;
        }

        return new StateCookie(
                tsn, rwnd, initialTsn, tag, streams, flags);
    }

    public StateCookie(
            long cumulativeTsn,
            long rwnd,
            long initialTsn,
            long tag,
            int streams,
            long flags) {

        setCumulativeTsn(cumulativeTsn);
        setRwnd(rwnd);
        setInitialTsn(initialTsn);
        setTag(tag);
        setStreams(streams);
        setFlags(flags);
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public void setCumulativeTsn(long cumulativeTsn) {
        this.cumulativeTsn = cumulativeTsn;
    }

    public void setStreams(int streams) {
        this.streams = streams;
    }

    public void setInitialTsn(long initialTsn) {
        this.initialTsn = initialTsn;
    }

    public void setRwnd(long rwnd) {
        this.rwnd = rwnd;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }
}
