/*
 * Holds an algorithm identifier as an array of OID numbers plus optional parameter bytes that are
 * already encoded, and converts it to and from a SequencePayload. In that sequence the OID comes
 * first and the parameters, if any, second. parse fills a new instance from a decoded sequence and
 * toAsn1 rebuilds one. The RSA factories carry an encoded NullParameter, while dsaSha1 carries
 * none. Each equal* method treats two nulls as equal and one null as unequal.
 */
package app.transport;

import java.util.ArrayList;
import app.network.ByteArrays;
import app.network.CastUtil;

class AlgorithmIdentifier {
    /**
     * OID arcs in order, as given to and read from ObjectIdentifier.
     */
    private long[] oid;

    public static boolean equalOids(AlgorithmIdentifier first, AlgorithmIdentifier second) {
        boolean parametersEqual;
        // True when both are null or both are non-null, so a lone null gives false before either
        // OID is read.
        parametersEqual = (first == null) == (second == null);
        if (parametersEqual && first != null) {
            parametersEqual = ObjectIdentifier.equalValues(first.getOid(), second.getOid());
        }
        return parametersEqual;
    }

    public static boolean equalIdentifiers(AlgorithmIdentifier first, AlgorithmIdentifier second) {
        // Both parts must match, so md5WithRsa and a parsed identifier with the same OID but no
        // parameters compare unequal.
        return equalOids(first, second) && equalParameters(first, second);
    }

    public static AlgorithmIdentifier parse(PayloadBase payload) {
        AlgorithmIdentifier result;
        // A payload that is not a sequence, or an empty sequence, yields null rather than an
        // exception.
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) < 1) {
            result = null;
        } else {
            result = new AlgorithmIdentifier();
            // Element 0 is cast without a check, so a sequence that starts with any other type
            // throws ClassCastException.
            result.setOid(((ObjectIdentifier) (sequence.getElements()[0])).getValue());
            if (ByteArrays.length(sequence.getElements()) > 1) {
                // The second element is kept as re-encoded bytes, and toAsn1 decodes them back.
                // Elements after index 1 are ignored.
                result.setParameters(sequence.getElements()[1].encode());
            }
        }
        return result;
    }

    public long[] getOid() {
        return oid;
    }

    public static AlgorithmIdentifier dsaSha1() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 10040, 4, 3});
    }

    public static AlgorithmIdentifier md2WithRsa() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 2}, new NullParameter().encode());
    }

    public static AlgorithmIdentifier md5WithRsa() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 4}, new NullParameter().encode());
    }

    /**
     * Encoded bytes of the parameters element, or null when it is absent. A null value never
     * equals a present encoding.
     */
    private byte[] parameters;

    public byte[] getParameters() {
        return parameters;
    }

    public static AlgorithmIdentifier rsaEncryption() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 1}, new NullParameter().encode());
    }

    public static AlgorithmIdentifier sha1WithRsa() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 5}, new NullParameter().encode());
    }

    public static AlgorithmIdentifier sha256WithRsa() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 11}, new NullParameter().encode());
    }

    public static AlgorithmIdentifier sha384WithRsa() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 12}, new NullParameter().encode());
    }

    public static AlgorithmIdentifier sha512WithRsa() {
        return new AlgorithmIdentifier(new long[]{1, 2, 840, 113549, 1, 1, 13}, new NullParameter().encode());
    }

    public static boolean equalParameters(AlgorithmIdentifier first, AlgorithmIdentifier second) {
        boolean result = (first == null) == (second == null);
        if (result && first != null) {
            // Parameters match only when both are null or both hold the same bytes.
            result = (first.getParameters() == null) == (second.getParameters() == null);
            if (result && first.getParameters() != null) {
                result = ByteArrays.length(first.getParameters()) == ByteArrays.length(second.getParameters());
                // The loop runs only after the lengths matched, so indexing the second array stays
                // in range. It stops at the first differing byte.
                for (int i = 0; result && i < ByteArrays.length(first.getParameters()); i++) {
                    result = first.getParameters()[i] == second.getParameters()[i];
                }
            }
        }
        return result;
    }

    public void setOid(long[] oid) {
        this.oid = oid;
    }

    public void setParameters(byte[] parameters) {
        this.parameters = parameters;
    }

    public SequencePayload toAsn1() {
        ArrayList<PayloadBase> list = new ArrayList<>();
        list.add(new ObjectIdentifier(getOid()));
        // With null parameters the sequence holds only the OID: dsaSha1 gives one element,
        // sha256WithRsa gives two.
        if (getParameters() != null) {
            list.add(PayloadBase.decode(getParameters()));
        }
        return new SequencePayload(list.toArray(new PayloadBase[0]));
    }

    public AlgorithmIdentifier(long[] oid, byte[] parameters) {
        this.setOid(oid);
        this.setParameters(parameters);
    }

    public AlgorithmIdentifier() {
    }

    public AlgorithmIdentifier(long[] oid) {
        this(oid, null);
    }
}
