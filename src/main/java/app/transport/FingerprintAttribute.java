/*
 * Computes and checks the STUN FINGERPRINT value, which is a CRC-32 of the message bytes XORed
 * with a fixed key. verifyChecksum reverses this and throws on a mismatch. serialize must receive
 * the message bytes: it stores them in a field that encodeBody reads while the base class encodes,
 * then clears that field.
 */
package app.transport;

import app.network.ByteArrays;

class FingerprintAttribute extends StunAttribute
{
    /*
     * Verify the supplied checksum against the message bytes
     */
    public static FingerprintAttribute verifyChecksum(byte[] bytes, byte[] messageBytes) throws Exception
    {
        // Reads the stored value from offset 0, removes the key by XOR and compares the result
        // with a fresh CRC of the message bytes.
        if ((ByteArrays.readLong(bytes, 0 /* startIndex */) ^ checksumKey) !=
            computeChecksum(messageBytes)) {

            throw new Exception("Supplied checksum does not match calculated checksum.");
        }
        return new FingerprintAttribute();
    }

    byte[] serialize(byte[] messageBytes) throws Exception
    {
        if (messageBytes == null) {
            throw new Exception("messageBytes cannot be null.");
        }
        setMessageBytes(messageBytes);

        byte[] serializedBytes = super.encode();

        // Cleared so that the instance keeps no reference to the message after each call.
        setMessageBytes(null);

        return serializedBytes;
    }

    /**
     * XORed into the CRC both when the value is written and when it is checked.
     */
    private static long checksumKey = 0x5354554E;

    /**
     * Used in checksum calculations
     */
    private static long computeChecksum(byte[] bytes)
    {
        return Checksum.computeCrc32(bytes);
    }

    private byte[] messageBytes;
    private byte[] getMessageBytes() {
        return messageBytes;
    }
    private void setMessageBytes(byte[] value) {
        messageBytes = value;
    }

    @Override
    byte[] encodeBody()
    {
        // Depends on serialize having set the message bytes first.
        return ByteArrays.writeLong(computeChecksum(getMessageBytes()) ^ checksumKey);
    }

    public FingerprintAttribute()
    {
    }
}
