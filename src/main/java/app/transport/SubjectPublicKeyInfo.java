/*
 * Pairs an AlgorithmIdentifier with raw public key bytes. They are read from the first two
 * elements of a sequence payload and written back as a two-element sequence.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.CastUtil;

class SubjectPublicKeyInfo {

    public static SubjectPublicKeyInfo parse(PayloadBase payload) {
        SubjectPublicKeyInfo result;
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) < 2) {
            result = null;
        } else {
            result = new SubjectPublicKeyInfo();
            // AlgorithmIdentifier.parse returns null for an element that is not a sequence.
            // Elements after index 1 are ignored.
            result.setAlgorithm(AlgorithmIdentifier.parse(sequence.getElements()[0]));
            // The key bytes come from EncodedText.toBytes, and toAsn1 rebuilds the element by
            // calling EncodedText.parse on those bytes.
            result.setPublicKey(((EncodedText) (sequence.getElements()[1])).toBytes());
        }
        return result;
    }

    private AlgorithmIdentifier algorithm;

    public AlgorithmIdentifier getAlgorithm() {
        return algorithm;
    }

    private byte[] publicKey;

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setAlgorithm(AlgorithmIdentifier algorithm) {
        this.algorithm = algorithm;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public SequencePayload toAsn1() {
        return new SequencePayload(new PayloadBase[]{
                getAlgorithm().toAsn1(),
                EncodedText.parse(getPublicKey())
        });
    }

    public SubjectPublicKeyInfo() {
    }
}
