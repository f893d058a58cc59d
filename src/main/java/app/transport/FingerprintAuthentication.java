/*
 * Bouncy Castle TLS authentication that accepts the server only if the SHA-1 or SHA-256 hash of
 * its first certificate matches an expected hex fingerprint. It answers client certificate
 * requests with the local RSA certificate and key. The handshake calls notifyServerCertificate
 * when the server's chain arrives and getClientCredentials when the server asks for a client
 * certificate.
 */
package app.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Vector;

import app.network.ByteArrays2;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.DefaultTlsSignerCredentials;
import org.bouncycastle.crypto.tls.SignatureAndHashAlgorithm;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsContext;
import org.bouncycastle.crypto.tls.TlsCredentials;
import org.bouncycastle.crypto.tls.TlsFatalAlert;
import org.bouncycastle.crypto.tls.TlsUtils;
import org.bouncycastle.util.Arrays;

/** Client auth implementation that checks server certificate fingerprint. */
class FingerprintAuthentication implements TlsAuthentication {

	private Certificate certificate;
	private TlsContext context;
	public String hashAlgorithm;
	public String fingerprint;
	
	public String getHashAlgorithm() { return hashAlgorithm; }
	public String getFingerprint() { return fingerprint; }
	public Certificate getCertificate() { return certificate; }
	
	public FingerprintAuthentication(TlsContext context, Certificate certificate, String hashAlgorithm, String fingerprint) {
		
		super();
		this.context = context;
		this.certificate = certificate;
		this.hashAlgorithm = hashAlgorithm;
		this.fingerprint = fingerprint;
	}
	@Override
	public void notifyServerCertificate(org.bouncycastle.crypto.tls.Certificate serverCertificate) throws java.io.IOException {

		// 42: bad_certificate
		if (serverCertificate == null || serverCertificate.getCertificateList() == null
				|| serverCertificate.getCertificateList().length == 0)
			throw new TlsFatalAlert((short) 42);
		
		// Only the first certificate of the chain is hashed; the rest of the chain is not
		// examined.
		org.bouncycastle.asn1.x509.Certificate serverCertificateData = serverCertificate.getCertificateList()[0];

		// 49: access_denied
		String serverFingerprint;
		// Names match case-insensitively: sha2, sha256 or sha-256 select SHA-256, and sha, sha1 or
		// sha-1 select SHA-1. Any other name rejects the server.
		if(hashAlgorithm.toLowerCase().equals("sha2")||hashAlgorithm.toLowerCase().equals("sha256")||hashAlgorithm.toLowerCase().equals("sha-256")) {
			byte[] hash = CryptoUtils.sha256(serverCertificateData.getEncoded());
			serverFingerprint = ByteArrays2.toHex(hash).toLowerCase();
		}
		else if(hashAlgorithm.toLowerCase().equals("sha")||hashAlgorithm.toLowerCase().equals("sha1")||hashAlgorithm.toLowerCase().equals("sha-1")) {
			byte[] hash = CryptoUtils.sha1(serverCertificateData.getEncoded());
			serverFingerprint = ByteArrays2.toHex(hash).toLowerCase();
		}
		else throw new TlsFatalAlert((short) 49);

		// The expected value may contain colons and any letter case: AB:CD:01 is compared as
		// abcd01 against the lowercase hex digest.
		if(!serverFingerprint.equals(fingerprint.replace(":", "").toLowerCase()))
			throw new TlsFatalAlert((short) 49);
	}
	@Override
	public TlsCredentials getClientCredentials(CertificateRequest certificateRequest) {

		TlsCredentials result = null;
		// Returning null sends no client certificate, which happens unless rsa_sign is among the
		// requested types.
		short[] certificateTypes = certificateRequest.getCertificateTypes();
		// certificate type 1: rsa_sign
		if (certificateTypes == null || !Arrays.contains(certificateTypes, (short) 1))
			return result;

		// A null list means the server named no signature algorithms, and signing goes ahead
		// without one. Otherwise the first RSA entry is chosen, and if there is none no
		// credentials are sent.
		Vector authorities = certificateRequest.getSupportedSignatureAlgorithms();
		SignatureAndHashAlgorithm distinguishedName = null;
		if (authorities != null) {
			for (Iterator i = authorities.iterator(); i.hasNext();) {
				SignatureAndHashAlgorithm temp = (SignatureAndHashAlgorithm) i.next();
				if (temp.getSignature() != 1) {
					continue;
				}
				distinguishedName = temp;
				break;
			}
			if (distinguishedName == null)
				return result;
		}

		// BigInteger(1, ...) reads each stored array as unsigned, so stripped values with the top
		// bit set stay positive.
		RSAPrivateCrtKeyParameters privateKey = new RSAPrivateCrtKeyParameters(
			new BigInteger(1, certificate.getKeyPair().getModulus()), new BigInteger(1, certificate.getKeyPair().getPublicExponent()),new BigInteger(1, certificate.getKeyPair().getPrivateExponent()),
			new BigInteger(1, certificate.getKeyPair().getPrimeP()), new BigInteger(1, certificate.getKeyPair().getPrimeQ()),
			new BigInteger(1, certificate.getKeyPair().getPrimeExponentP()), new BigInteger(1, certificate.getKeyPair().getPrimeExponentQ()),new BigInteger(1, certificate.getKeyPair().getCrtCoefficient()));
		try {
			byte[] keyBytes = certificate.getDer();
			ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
			// Builds a Certificate message body for parse: a 24-bit list length equal to the DER
			// length plus 3, then a 24-bit certificate length and the DER itself. A 900-byte DER
			// gives 903, then 900.
			TlsUtils.writeUint24(keyBytes.length+3, keyStream);
			TlsUtils.writeUint24(keyBytes.length, keyStream);
			keyStream.write(keyBytes, 0, keyBytes.length);
			
			InputStream stream = new ByteArrayInputStream(keyStream.toByteArray());
			
			org.bouncycastle.crypto.tls.Certificate chain = org.bouncycastle.crypto.tls.Certificate.parse(stream);
			result = new DefaultTlsSignerCredentials(context, chain, privateKey,
				(!(distinguishedName == null)) ? distinguishedName : null);
		} catch (Exception e) {
			// On failure the stack trace is printed and null returned, so no client certificate is
			// sent.
			e.printStackTrace();
		}
		return result;
	}
}
