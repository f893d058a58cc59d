/*
 * Reads and writes the signed body of a certificate as a sequence payload. It holds an optional
 * tagged version, then serial number, signature algorithm, issuer, validity, subject and subject
 * public key info, then up to three optional trailing items. parse walks the elements with a
 * running index, hands each part to its own parse method, and keeps the input payload as source.
 * toAsn1 checks the version rules, then appends the same parts in the same order. Version and
 * extensions are wrapped with explicitTag using tags 0 and 3, and the unique ids with implicitTag
 * using tags 1 and 2.
 */
package app.transport;

import java.util.ArrayList;
import app.network.ByteArrays;
import app.network.CastUtil;
import app.network.Log2;

class TbsCertificate {
    private AttributeList issuer;
    private byte[] serialNumber;

    private static PayloadTypeInfo explicitTag(int number, PayloadBase payload) {
        // Returns null for a null payload instead of wrapping it.
        return payload == null ? null : new PayloadTypeInfo(number, 128, payload);
    }

    public static TbsCertificate parse(PayloadBase payload) {
        TbsCertificate result;
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        if (sequence == null) {
            result = null;
        } else if (ByteArrays.length(sequence.getElements()) < 6) {
            result = null;
        } else {
            result = new TbsCertificate();
            int elementNum = 0;
            // The version counts as present only when element 0 is a TypedPayload and element 1 is
            // an EncodedInteger. Otherwise elementNum stays 0 and the serial number is read from
            // element 0.
            if (!(sequence.getElements()[0] instanceof TypedPayload && sequence.getElements()[1] instanceof EncodedInteger)) {
                result.setVersionAbsent(true);
            } else {
                result.setVersion(
                        (int)((EncodedInteger)unwrapTag(sequence.getElements()[elementNum++])).getValue()
                );
            }
            result.setSerialNumber(((EncodedInteger) (sequence.getElements()[elementNum++])).getBytes());
            result.setSignature(AlgorithmIdentifier.parse(sequence.getElements()[elementNum++]));
            result.setIssuer(AttributeList.parse(sequence.getElements()[elementNum++]));
            result.setValidity(Validity.parse(sequence.getElements()[elementNum++]));
            result.setSubject(AttributeList.parse(sequence.getElements()[elementNum++]));
            result.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.parse(sequence.getElements()[elementNum++]));
            // An EncodedText here is read as a unique id and anything else as tagged extensions.
            // For example, with a version and ten elements, index 7 is the issuer id, 8 the
            // subject id and 9 the extensions.
            if (ByteArrays.length(sequence.getElements()) > elementNum) {
                if (sequence.getElements()[elementNum] instanceof EncodedText) {
                    result.setIssuerUniqueId(((EncodedText)sequence.getElements()[elementNum]).toBytes());
                } else {
                    result.setExtensions(Extensions.parse(unwrapTag(sequence.getElements()[elementNum])));
                }
                elementNum++;
            }
            // An extensions element found here replaces any extensions set by the previous step.
            if (ByteArrays.length(sequence.getElements()) > elementNum) {
                if (sequence.getElements()[elementNum] instanceof EncodedText) {
                    result.setSubjectUniqueId(((EncodedText)sequence.getElements()[elementNum]).toBytes());
                } else {
                    result.setExtensions(Extensions.parse(unwrapTag(sequence.getElements()[elementNum])));
                }
                elementNum++;
            }
            if (ByteArrays.length(sequence.getElements()) > elementNum) {
                result.setExtensions(Extensions.parse(unwrapTag(sequence.getElements()[elementNum++])));
            }
            // Keeps the parsed payload so callers can reach the original encoding through
            // getSource.
            result.setSource(payload);
        }
        return result;
    }

    private Extensions extensions;

    public Extensions getExtensions() {
        return extensions;
    }

    public AttributeList getIssuer() {
        return issuer;
    }

    private byte[] issuerUniqueId;

    public byte[] getIssuerUniqueId() {
        return issuerUniqueId;
    }

    /**
     * True when parse found no version element. toAsn1 then omits the version and skips the
     * version checks.
     */
    private boolean versionAbsent;

    public boolean isVersionAbsent() {
        return versionAbsent;
    }

    public byte[] getSerialNumber() {
        return serialNumber;
    }

    private AlgorithmIdentifier signature;

    public AlgorithmIdentifier getSignature() {
        return signature;
    }

    private PayloadBase source;

    public PayloadBase getSource() {
        return source;
    }

    private AttributeList subject;

    public AttributeList getSubject() {
        return subject;
    }

    private SubjectPublicKeyInfo subjectPublicKeyInfo;

    public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return subjectPublicKeyInfo;
    }

    private byte[] subjectUniqueId;

    public byte[] getSubjectUniqueId() {
        return subjectUniqueId;
    }

    private int version;

    private Validity validity;

    public Validity getValidity() {
        return validity;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Versions are stored as their encoded numbers, one below the version name: v1 is 0, v2 is 1,
     * v3 is 2.
     */
    public static int versionV1() {
        return 0;
    }

    public static int versionV2() {
        return 1;
    }

    public static int versionV3() {
        return 2;
    }

    public SequencePayload toAsn1() {
        SequencePayload result = null;
        if (!isVersionAbsent()) {
            // Unique ids need at least v2 and extensions at least v3, and breaking either rule
            // logs and returns null. For example, version 0 with extensions returns null, while
            // version 2 passes both checks.
            if ((getIssuerUniqueId() != null || getSubjectUniqueId() != null) && getVersion() < versionV2()) {
                Log2.logDebug("Version must be at least v2 if IssuerUniqueId or SubjectUniqueId are not null.");
                return result;
            }
            if (getExtensions() != null && getVersion() < versionV3()) {
                Log2.logDebug("Version must be at least v3 if Extensions is not null.");
                return result;
            }
        }
        // Elements go in the order parse reads them, so a parsed certificate re-encodes with the
        // same positions.
        ArrayList<PayloadBase> list = new ArrayList<>();
        if (!isVersionAbsent()) {
            list.add(versionTag(EncodedInteger.of(getVersion())));
        }
        list.add(new EncodedInteger(getSerialNumber()));
        // The required parts are dereferenced without null checks, so each must be set before this
        // is called.
        list.add(getSignature().toAsn1());
        list.add(getIssuer().toAsn());
        list.add(getValidity().toAsn1());
        list.add(getSubject().toAsn());
        list.add(getSubjectPublicKeyInfo().toAsn1());
        if (getIssuerUniqueId() != null) {
            list.add(issuerUniqueIdTag(EncodedText.parse(getIssuerUniqueId())));
        }
        if (getSubjectUniqueId() != null) {
            list.add(subjectUniqueIdTag(EncodedText.parse(getSubjectUniqueId())));
        }
        if (getExtensions() != null) {
            list.add(extensionsTag(getExtensions().toAsn1()));
        }
        result = new SequencePayload(list.toArray(new PayloadBase[0]));
        return result;
    }

    private static PayloadBase unwrapTag(PayloadBase payload) {
        TypedPayload typedPayload = (TypedPayload) CastUtil.castOrNull(payload, TypedPayload.class);
        // A payload that is not a TypedPayload gives null. Otherwise the wrapped bytes are decoded
        // into a new payload.
        return typedPayload == null ? null : PayloadBase.decode(typedPayload.getPayload());
    }

    private static PayloadTypeInfo extensionsTag(SequencePayload signature) {
        return explicitTag(3, signature);
    }

    private static PayloadTypeInfo versionTag(EncodedInteger integer) {
        return explicitTag(0, integer);
    }

    private static FramedPayload issuerUniqueIdTag(EncodedText issuerUniqueId) {
        return implicitTag(1, issuerUniqueId);
    }

    private static FramedPayload subjectUniqueIdTag(EncodedText subjectUniqueId) {
        return implicitTag(2, subjectUniqueId);
    }

    private static FramedPayload implicitTag(int number, PayloadBase payload) {
        // Follows the same null rule as explicitTag, but builds a FramedPayload instead of a
        // PayloadTypeInfo.
        return payload == null ? null : new FramedPayload(number, 128, payload);
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public void setIssuer(AttributeList issuer) {
        this.issuer = issuer;
    }

    public void setIssuerUniqueId(byte[] issuerUniqueId) {
        this.issuerUniqueId = issuerUniqueId;
    }

    public void setVersionAbsent(boolean versionAbsent) {
        this.versionAbsent = versionAbsent;
    }

    public void setSerialNumber(byte[] serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSignature(AlgorithmIdentifier signature) {
        this.signature = signature;
    }

    /**
     * Private, so only parse sets the source, and instances built through the setters keep a null
     * source.
     */
    private void setSource(PayloadBase source) {
        this.source = source;
    }

    public void setSubject(AttributeList subject) {
        this.subject = subject;
    }

    public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo subjectPublicKeyInfo) {
        this.subjectPublicKeyInfo = subjectPublicKeyInfo;
    }

    public void setSubjectUniqueId(byte[] subjectUniqueId) {
        this.subjectUniqueId = subjectUniqueId;
    }

    public void setValidity(Validity validity) {
        this.validity = validity;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public TbsCertificate() {
    }
}
