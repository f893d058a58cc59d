/*
 * Holds an RSA public key as modulus and exponent byte arrays. They are parsed from, and encoded
 * to, a two-element sequence of EncodedInteger items in that order.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.CastUtil;

class RsaPublicKey {

    public static RsaPublicKey parse(PayloadBase payload) {
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        RsaPublicKey result;
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) != 2) {
            result = null;
        } else {
            result = new RsaPublicKey();
            result.setModulus(((EncodedInteger) (sequence.getElements()[0])).getBytes());
            result.setExponent(((EncodedInteger) (sequence.getElements()[1])).getBytes());
        }
        return result;
    }

    private byte[] exponent = null;

    public byte[] getExponent() {
        return exponent;
    }

    private byte[] modulus = null;

    public byte[] getModulus() {
        // Strips the leading zero of an odd-length modulus, so 257 bytes beginning with 0 become
        // 256. getExponent and toAsn1 use the stored bytes unchanged.
        return stripLeadingZero(modulus);
    }

    public void setExponent(byte[] exponent) {
        this.exponent = exponent;
    }

    public void setModulus(byte[] modulus) {
        this.modulus = modulus;
    }

    public SequencePayload toAsn1() {
        return new SequencePayload(new PayloadBase[]{
                new EncodedInteger(modulus),
                new EncodedInteger(exponent)
        });
    }

    // Drops the leading zero sign byte of an odd-length integer.
    private static byte[] stripLeadingZero(byte[] bytes) {
        if (ByteArrays.length(bytes) % 2 == 1 && bytes[0] == 0) {
            return ByteArrays2.dropLeading(bytes, 1);
        }
        return bytes;
    }

    public RsaPublicKey() {
    }

    public RsaPublicKey(byte[] modulus, byte[] exponent) {
        this.setModulus(modulus);
        this.setExponent(exponent);
    }
}
