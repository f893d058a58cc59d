/*
 * Checks that Certificate.createDefault produces DER bytes that the platform X.509 factory parses
 * into a certificate verifiable against its own 2048-bit RSA key. It then rebuilds the expected
 * fingerprint by hashing those same bytes and compares it with the certificate's own.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** The DTLS certificate: a self-signed X.509 certificate and its SHA-256 fingerprint. */
public class CertificateTest {

    @Test
    public void selfSignedCertificateVerifiesAndFingerprintIsItsSha256() throws Exception {
        Certificate certificate = Certificate.createDefault();
        byte[] der = certificate.getDer();

        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        // Verifying with the certificate's own key proves it is self-signed; checkValidity then
        // requires the current time to fall inside its validity period.
        x509.verify(x509.getPublicKey());
        x509.checkValidity();
        assertEquals(2048, ((java.security.interfaces.RSAPublicKey) x509.getPublicKey()).getModulus().bitLength());
        // Parsing the DER back must give the same subject.
        assertEquals(certificate.getSubject(), Certificate.parseBytes(der).getSubject());

        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(der)) {
            // A colon goes before every byte except the first; SHA-256 gives 32 bytes, so there
            // are 31 colons, matching the pattern below.
            if (expected.length() > 0) expected.append(':');
            expected.append(String.format("%02X", b));
        }
        assertEquals(expected.toString(), certificate.getFingerprint());
        assertTrue(certificate.getFingerprint().matches("([0-9A-F]{2}:){31}[0-9A-F]{2}"));
    }
}
