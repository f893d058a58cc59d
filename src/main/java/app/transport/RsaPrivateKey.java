/*
 * Holds an RSA private key as a version number plus eight integer byte arrays, read from and
 * written to a nine-element sequence payload. parse requires exactly nine elements, each cast to
 * EncodedInteger, and toAsn1 writes the fields back in the same order. Every integer getter except
 * getPublicExponent passes its field through stripLeadingZero. toAsn1 uses the stored arrays, so
 * encoding reproduces the bytes exactly as they were parsed or set.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.CastUtil;

class RsaPrivateKey {

    public static RsaPrivateKey parse(PayloadBase payload) {
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        RsaPrivateKey result;
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) != 9) {
            result = null;
        } else {
            result = new RsaPrivateKey();
            result.setVersion(
                    (int) ((EncodedInteger) (sequence.getElements()[0])).getValue()
            );
            result.setModulus(((EncodedInteger) (sequence.getElements()[1])).getBytes());
            result.setPublicExponent(((EncodedInteger) (sequence.getElements()[2])).getBytes());
            result.setPrivateExponent(((EncodedInteger) (sequence.getElements()[3])).getBytes());
            result.setPrime1(((EncodedInteger) (sequence.getElements()[4])).getBytes());
            result.setPrime2(((EncodedInteger) (sequence.getElements()[5])).getBytes());
            result.setExponent1(((EncodedInteger) (sequence.getElements()[6])).getBytes());
            result.setExponent2(((EncodedInteger) (sequence.getElements()[7])).getBytes());
            result.setCoefficient(((EncodedInteger) (sequence.getElements()[8])).getBytes());
        }
        return result;
    }

    /**
     * The fields hold the bytes exactly as parsed or passed in, including any leading zero. Only
     * the getters trim it.
     */
    private byte[] coefficient = null;

    public byte[] getCoefficient() {
        return stripLeadingZero(coefficient);
    }

    private byte[] exponent1 = null;

    public byte[] getExponent1() {
        return stripLeadingZero(exponent1);
    }

    private byte[] exponent2 = null;

    public byte[] getExponent2() {
        return stripLeadingZero(exponent2);
    }

    private byte[] modulus = null;

    public byte[] getModulus() {
        return stripLeadingZero(modulus);
    }

    private byte[] prime1 = null;

    public byte[] getPrime1() {
        return stripLeadingZero(prime1);
    }

    private byte[] prime2 = null;

    public byte[] getPrime2() {
        return stripLeadingZero(prime2);
    }

    private byte[] privateExponent = null;

    public byte[] getPrivateExponent() {
        return stripLeadingZero(privateExponent);
    }

    private byte[] publicExponent = null;

    public byte[] getPublicExponent() {
        // Returns the stored bytes unchanged, unlike the other integer getters.
        return publicExponent;
    }

    private int version;

    public int getVersion() {
        return version;
    }

    public void setCoefficient(byte[] coefficient) {
        this.coefficient = coefficient;
    }

    public void setExponent1(byte[] exponent1) {
        this.exponent1 = exponent1;
    }

    public void setExponent2(byte[] exponent2) {
        this.exponent2 = exponent2;
    }

    public void setModulus(byte[] modulus) {
        this.modulus = modulus;
    }

    public void setPrime1(byte[] prime1) {
        this.prime1 = prime1;
    }

    public void setPrime2(byte[] prime2) {
        this.prime2 = prime2;
    }

    public void setPrivateExponent(byte[] privateExponent) {
        this.privateExponent = privateExponent;
    }

    public void setPublicExponent(byte[] publicExponent) {
        this.publicExponent = publicExponent;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public SequencePayload toAsn1() {
        // Order matches parse: version, modulus, public exponent, private exponent, both primes,
        // both exponents, then coefficient.
        return new SequencePayload(new PayloadBase[]{
                EncodedInteger.of(getVersion()),
                new EncodedInteger(modulus),
                new EncodedInteger(publicExponent),
                new EncodedInteger(privateExponent),
                new EncodedInteger(prime1),
                new EncodedInteger(prime2),
                new EncodedInteger(exponent1),
                new EncodedInteger(exponent2),
                new EncodedInteger(coefficient)
        });
    }

    // Drops the leading zero sign byte of an odd-length integer.
    private static byte[] stripLeadingZero(byte[] bytes) {
        // Only odd lengths are trimmed. A 129-byte array starting with 0 becomes 128 bytes, while
        // a 128-byte array starting with 0 is returned as it is.
        if (ByteArrays.length(bytes) % 2 == 1 && bytes[0] == 0) {
            return ByteArrays2.dropLeading(bytes, 1);
        }
        return bytes;
    }

    public RsaPrivateKey(byte[] modulus, byte[] publicExponent, byte[] privateExponent, byte[] prime1, byte[] prime2, byte[] exponent1, byte[] exponent2, byte[] coefficient) {
        // Chains to the no-argument constructor, so the version is set to 0 before the eight
        // integers are stored.
        this();
        this.setModulus(modulus);
        this.setPublicExponent(publicExponent);
        this.setPrivateExponent(privateExponent);
        this.setPrime1(prime1);
        this.setPrime2(prime2);
        this.setExponent1(exponent1);
        this.setExponent2(exponent2);
        this.setCoefficient(coefficient);
    }

    public RsaPrivateKey() {
        this.setVersion(0);
    }
}
