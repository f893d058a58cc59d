/*
 * Holds a certificate as plain fields (names, validity dates, serial, signature algorithm and RSA
 * key pair) and converts it to and from ASN.1. The create family makes a new certificate from a
 * supplied or newly generated key pair. buildCertificate turns the fields into a TBS structure and
 * signs it with the certificate's own key, and getDer and getFingerprint encode that result anew
 * on each call. Parsing goes the other way through parseBytes, fromAsn1 and fromSigned, which
 * check the algorithm, verify the signature with the embedded public key, and return null when a
 * needed part is missing or the check fails.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.DateUtils;
import app.network.Log2;
import app.network.SynchronizedRandom;
import java.util.Date;

public class Certificate {

    private String subject;
    private String issuer;
    private Date notBefore;
    private Date notAfter;
    /**
     * Bytes written as the certificate serial number: a random int from create or setNotAfter, or
     * the serial read by fromSigned.
     */
    private byte[] encoded;
    private AlgorithmIdentifier signatureAlgorithm;
    private RsaKeyPair keyPair;
    /**
     * Starts true in the constructor and changes only through setValid.
     */
    private boolean valid;

    public Certificate() {
        this.notBefore = new Date();
        this.notAfter = new Date();
        this.valid = true;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The copy shares the same Date, byte array and key pair objects as this instance, since the
     * getters return the fields themselves.
     */
    public Certificate copy() {
        Certificate certificate = new Certificate();
        certificate.subject = this.getSubject();
        certificate.issuer = this.getIssuer();
        certificate.notBefore = this.getNotBefore();
        certificate.notAfter = this.getNotAfter();
        certificate.encoded = this.getEncoded();
        certificate.signatureAlgorithm = this.getSignatureAlgorithm();
        certificate.keyPair = this.getKeyPair();
        return certificate;
    }

    /**
     * Returns null when the ASN.1 does not parse as a signed certificate; every other check
     * happens in fromSigned.
     */
    static Certificate fromAsn1(PayloadBase asn1) throws Exception {
        SignedCertificate certificateAsn = SignedCertificate.parse(asn1);
        return certificateAsn == null ? null : fromSigned(certificateAsn);

    }

    static Certificate fromSigned(SignedCertificate certificateAsn) throws Exception {
        if (certificateAsn == null) {
            return null;
        }

        byte[] signature = certificateAsn.getSignature();
        TbsCertificate tbsCertificateAsn = certificateAsn.getTbsCertificate();
        // The algorithm in the outer signed wrapper must equal the one inside the TBS part, or the
        // result is null.
        if (tbsCertificateAsn == null || !AlgorithmIdentifier.equalIdentifiers(certificateAsn.getSignatureAlgorithm(), tbsCertificateAsn.getSignature()))
            return null;

        // Only SHA-1 and SHA-256 with RSA are accepted; any other algorithm throws instead of
        // returning null.
        boolean isSha1 = AlgorithmIdentifier.equalOids(certificateAsn.getSignatureAlgorithm(), AlgorithmIdentifier.sha1WithRsa());
        boolean isSha256 = AlgorithmIdentifier.equalOids(certificateAsn.getSignatureAlgorithm(), AlgorithmIdentifier.sha256WithRsa());
        if (!isSha1 && !isSha256) {
            throw new Exception("Signature algorithm is not supported.");
        }

        RsaKeyPair keyPair = null;
        // With no signature the key pair stays null and no verification is done.
        if (signature != null) {
            SubjectPublicKeyInfo publicKeyAsn = tbsCertificateAsn.getSubjectPublicKeyInfo();
            if (publicKeyAsn == null || publicKeyAsn.getPublicKey() == null) {
                return null;
            }

            PayloadBase publicKeyAsn1 = PayloadBase.decode(publicKeyAsn.getPublicKey());

            RsaPublicKey rsaPublicKeyAsn = RsaPublicKey.parse(publicKeyAsn1);
            if (rsaPublicKeyAsn == null) {
                return null;
            }

            keyPair = new RsaKeyPair();
            keyPair.setModulus(rsaPublicKeyAsn.getModulus());
            keyPair.setPublicExponent(rsaPublicKeyAsn.getExponent());

            // Without the original source bytes, the TBS part is re-encoded and that encoding is
            // what gets verified.
            if (tbsCertificateAsn.getSource() == null) {
                byte[] sha;
                if (isSha1) {
                    sha = tbsCertificateAsn.toAsn1().encode();
                    if (!CryptoUtils.verifySha1(sha, signature, keyPair)) {
                        return null;
                    }
                } else if (isSha256) {
                    sha = tbsCertificateAsn.toAsn1().encode();
                    if (!CryptoUtils.verifySha256(sha, signature, keyPair)) {
                        return null;
                    }
                }
            } else {
                // When source bytes exist they are verified as received, and a differing
                // re-encoding is only logged, not rejected.
                byte[] contentInput = tbsCertificateAsn.getSource().getContent();
                byte[] contentOutput = tbsCertificateAsn.toAsn1().encode();
                if (!ByteArrays.arrayEquals(contentInput, contentOutput)) {
                    Log2.logDebug("Certificate ASN.1 input does not match certificate ASN.1 output.\nINPUT: {0}\nOUTPUT: {1}", new String[]{ByteArrays2.toHex(contentInput), ByteArrays2.toHex(contentOutput)});
                }
                byte[] sha;
                if (isSha1) {
                    sha = contentInput;
                    if (!CryptoUtils.verifySha1(sha, signature, keyPair)) {
                        return null;
                    }
                } else if (isSha256) {
                    sha = contentInput;
                    if (!CryptoUtils.verifySha256(sha, signature, keyPair)) {
                        return null;
                    }
                }
            }
        }

        // Without a validity block the result is null even after a good signature.
        if (tbsCertificateAsn.getValidity() != null) {
            Certificate certificate = new Certificate();
            certificate.signatureAlgorithm = certificateAsn.getSignatureAlgorithm();
            certificate.encoded = tbsCertificateAsn.getSerialNumber();
            certificate.notBefore = tbsCertificateAsn.getValidity().getNotBefore().getDate();
            certificate.notAfter = tbsCertificateAsn.getValidity().getNotAfter().getDate();
            // Subject is read from the issuer field and issuer from the subject field, the same
            // crossing buildCertificate writes, so both names survive a build-then-parse round
            // trip.
            certificate.subject = extractCommonName(tbsCertificateAsn.getIssuer());
            certificate.issuer = extractCommonName(tbsCertificateAsn.getSubject());
            certificate.keyPair = keyPair;
            return certificate;
        }
        return null;
    }

    /**
     * A null key, or one missing public or private details, throws; rethrow passes the exception
     * on unwrapped.
     */
    public static Certificate create(String subject, String issuer, Date notAfter, RsaKeyPair keyPair) {
        try {
            Date notBefore = DateUtils.currentDate();

            if (keyPair == null) {
                throw new Exception("Key cannot be null.");
            }

            if (!keyPair.hasPublicDetails()) {
                throw new Exception("Key is missing public details.");
            }

            if (!keyPair.hasPrivateDetails()) {
                throw new Exception("Key is missing private details.");
            }

            Certificate certificate = new Certificate();
            certificate.subject = subject == null ? "IceLink" : subject;
            certificate.issuer = issuer == null ? "IceLink" : issuer;
            // notBefore is set 864000 seconds, that is 10 days, before the current date.
            certificate.notBefore = DateUtils.addSeconds(notBefore, -864000.0);
            certificate.notAfter = notAfter;
            // A random int turned into bytes becomes the serial number.
            certificate.encoded = ByteArrays2.fromInt32(SynchronizedRandom.nextInt());
            // New certificates always name SHA-1 with RSA, which matches the signSha1 call in
            // buildCertificate.
            certificate.signatureAlgorithm = AlgorithmIdentifier.sha1WithRsa();
            certificate.keyPair = keyPair;
            return certificate;
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler that
            // the method ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * createNamed, createWithSubject, createWithDates and create chain together: the default end
     * date is now plus 864000 seconds (10 days), and each path generates a new RSA key pair.
     */
    public static Certificate createNamed(String name) {
        return createWithSubject(name, name);
    }

    public static Certificate createWithDates(String subject, String issuer, Date notAfter) {
        return create(subject, issuer, notAfter, CryptoUtils.generateRsaKeyPair());
    }

    public static Certificate createWithSubject(String subject, String issuer) {
        return createWithDates(subject, issuer, DateUtils.addSeconds(DateUtils.currentDate(), 864000.0));
    }

    public static Certificate createDefault() {
        return createNamed("IceLink");
    }

    /**
     * Renewal builds a new certificate with the old names but a new key pair, serial and dates,
     * leaving the old one unchanged.
     */
    public static Certificate renewWith(Certificate old, Date notAfter) {
        return createWithDates(old.getSubject(), old.getIssuer(), notAfter);
    }

    public static Certificate renew(Certificate old) {
        return createWithSubject(old.getSubject(), old.getIssuer());
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Each call rebuilds and re-signs from the current fields, so the bytes follow later changes
     * such as setNotAfter.
     */
    public byte[] getDer() {
        SequencePayload signature = this.getSignature();
        return signature == null ? null : signature.encode();
    }

    /** The SHA-256 fingerprint of the DER form, as upper-case hex pairs joined by ':' (RFC 4572). */
    public String getFingerprint() {
        String hex = ByteArrays2.toHex(CryptoUtils.sha256(getDer())).toUpperCase();
        StringBuilder sb = new StringBuilder();
        // Steps two hex digits at a time, putting ':' before every pair but the first; hex
        // "AB12CD" yields "AB:12:CD".
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) sb.append(':');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /**
     * Reads the string value of the organization attribute, returning null when the list or the
     * attribute is missing.
     */
    private static String extractCommonName(AttributeList attributes) {
        String name = null;
        if (attributes != null) {
            AttributeTypeAndValue attribute = attributes.findAttribute(Oids.organizationOid());
            if (attribute != null) {
                name = attribute.getStringValue();
            }
        }
        return name;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public boolean isExpired() {
        long ticks = DateUtils.toTicks(DateUtils.currentDate());
        return ticks > DateUtils.toTicks(this.getNotAfter());
    }

    public boolean isExpiringSoon() {
        long ticks = DateUtils.toTicks(DateUtils.currentDate());
        // True when fewer than 86400 ticks remain before notAfter, including any certificate
        // already past it, since the difference is then negative.
        return (DateUtils.toTicks(this.getNotAfter()) - ticks) < 86400L;
    }

    public String getSubject() {
        return subject;
    }

    RsaKeyPair getKeyPair() {
        return keyPair;
    }

    byte[] getEncoded() {
        return encoded;
    }

    AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public String getIssuer() {
        return issuer;
    }

    public static Certificate parseBytes(byte[] der) throws Exception {
        PayloadBase asn1 = PayloadBase.decode(der);
        return asn1 == null ? null : fromAsn1(asn1);
    }

    /**
     * Moves notAfter to 10 days from now; through setNotAfter this also replaces the serial and
     * key pair, so the DER and fingerprint change.
     */
    public void extend() {
        this.setNotAfter(DateUtils.addSeconds(DateUtils.currentDate(), 864000.0));
    }

    /**
     * Besides the end date, regenerates the random serial and the RSA key pair.
     */
    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
        this.encoded = ByteArrays2.fromInt32(SynchronizedRandom.nextInt());
        this.keyPair = CryptoUtils.generateRsaKeyPair();
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    SequencePayload getSignature() {
        SignedCertificate certificateAsn = this.buildCertificate();
        return certificateAsn == null ? null : certificateAsn.toAsn1();
    }

    SignedCertificate buildCertificate() {
        try {
            // Signing needs the private key, so a missing key or one without private details
            // throws.
            if (this.getKeyPair() == null || !this.getKeyPair().hasPrivateDetails()) {
                throw new Exception("Key is missing private information.");
            }

            TbsCertificate tbsCertificateAsn = new TbsCertificate();
            tbsCertificateAsn.setVersion(TbsCertificate.versionV3());
            tbsCertificateAsn.setSerialNumber(this.getEncoded());
            tbsCertificateAsn.setSignature(this.getSignatureAlgorithm());
            // The issuer name is built from subject, and the subject name below from issuer.
            tbsCertificateAsn.setIssuer(new AttributeList(new AttributeGroup[]{new AttributeGroup(new AttributeTypeAndValue[]{new AttributeTypeAndValue(Oids.organizationOid(), new DistinguishedName(this.getSubject()).toOrganizationAsn().encode())})}));

            Validity validity = new Validity();
            validity.setNotBefore(new Time(this.getNotBefore(), TimeType.Utc));
            validity.setNotAfter(new Time(this.getNotAfter(), TimeType.Utc));
            tbsCertificateAsn.setValidity(validity);

            tbsCertificateAsn.setSubject(new AttributeList(new AttributeGroup[]{new AttributeGroup(new AttributeTypeAndValue[]{new AttributeTypeAndValue(Oids.organizationOid(), new DistinguishedName(this.getIssuer()).toOrganizationAsn().encode())})}));

            SubjectPublicKeyInfo subjectPublicKeyInfoAsn = new SubjectPublicKeyInfo();
            subjectPublicKeyInfoAsn.setAlgorithm(AlgorithmIdentifier.rsaEncryption());
            subjectPublicKeyInfoAsn.setPublicKey((new RsaPublicKey(this.getKeyPair().getModulus(), this.getKeyPair().getPublicExponent())).toAsn1().encode());
            tbsCertificateAsn.setSubjectPublicKeyInfo(subjectPublicKeyInfoAsn);

            // The signature covers the DER encoding of the TBS part and is always made with SHA-1.
            byte[] signature = CryptoUtils.signSha1(tbsCertificateAsn.toAsn1().encode(), this.getKeyPair());

            SignedCertificate certificateAsn = new SignedCertificate();
            certificateAsn.setTbsCertificate(tbsCertificateAsn);
            certificateAsn.setSignatureAlgorithm(this.getSignatureAlgorithm());
            certificateAsn.setSignature(signature);
            return certificateAsn;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
