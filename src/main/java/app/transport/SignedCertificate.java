/*
 * Reads a certificate from a decoded three-element sequence and rebuilds that sequence with
 * toAsn1, which the digest methods encode and hash with SHA-1 or SHA-256 before rendering as hex
 * text.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.CastUtil;
import app.network.StringUtils;

/**
 * Certificate as a three-part sequence: the to-be-signed body, the signature algorithm and the
 * signature bytes.
 */
class SignedCertificate {
    private byte[] signature;

    public static SignedCertificate parse(PayloadBase payload) {
        SignedCertificate result;
        // A payload that is not a SequencePayload, or one holding other than three elements,
        // yields null.
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) != 3) {
            result = null;
        } else {
            result = new SignedCertificate();
            result.setTbsCertificate(TbsCertificate.parse(sequence.getElements()[0]));
            result.setSignatureAlgorithm(AlgorithmIdentifier.parse(sequence.getElements()[1]));
            // The third element must be an EncodedText; any other type makes this cast throw
            // ClassCastException.
            result.setSignature(((EncodedText) (sequence.getElements()[2])).toBytes());
        }
        return result;
    }

    private TbsCertificate tbsCertificate;

    public TbsCertificate getTbsCertificate() {
        return tbsCertificate;
    }

    /**
     * SHA-1 digest of the re-encoded certificate, not of the bytes originally parsed. It matches
     * the input only when toAsn1 reproduces those bytes.
     */
    public byte[] getEncodedBytes() {
        byte[] encoded = this.toAsn1().encode();
        return CryptoUtils.sha1(encoded);
    }

    public String getEncodedString() {
        byte[] bytes = getEncodedBytes();
        // Hex text of the SHA-1 digest from getEncodedBytes; getDerString does the same for
        // SHA-256.
        return StringUtils.toText(ByteArrays2.toHex(bytes));
    }

    /**
     * Same as getEncodedBytes, but with SHA-256.
     */
    public byte[] getDerBytes() {
        byte[] encoded = this.toAsn1().encode();
        return CryptoUtils.sha256(encoded);
    }

    public String getDerString() {
        byte[] bytes = getDerBytes();
        return StringUtils.toText(ByteArrays2.toHex(bytes));
    }

    public byte[] getSignature() {
        return signature;
    }

    private AlgorithmIdentifier signatureAlgorithm;

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setTbsCertificate(TbsCertificate tbsCertificate) {
        this.tbsCertificate = tbsCertificate;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * Rebuilds the elements in the order parse reads them; tbsCertificate and signatureAlgorithm
     * must be set, so a certificate made with the empty constructor needs all three setters called
     * before any digest method runs.
     */
    public SequencePayload toAsn1() {
        return new SequencePayload(new PayloadBase[]{
                getTbsCertificate().toAsn1(),
                getSignatureAlgorithm().toAsn1(),
                EncodedText.parse(getSignature())
        });
    }

    public SignedCertificate() {
    }
}
