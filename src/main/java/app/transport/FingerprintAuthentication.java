package app.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Vector;

import app.network.ByteArrays2;

/** Client auth implementation that checks server certificate fingerprint. */
class FingerprintAuthentication implements org.a.b.r.be {

	private Certificate certificate;
	private org.a.b.r.bn context;
	public String hashAlgorithm;
	public String fingerprint;
	
	public String getHashAlgorithm() { return hashAlgorithm; }
	public String getFingerprint() { return fingerprint; }
	public Certificate getCertificate() { return certificate; }
	
	public FingerprintAuthentication(org.a.b.r.bn context, Certificate certificate, String hashAlgorithm, String fingerprint) {
		
		super();
		this.context = context;
		this.certificate = certificate;
		this.hashAlgorithm = hashAlgorithm;
		this.fingerprint = fingerprint;
	}
	@Override
	public void a(org.a.b.r.r serverCertificate) throws org.a.b.r.bA {

		// 42: bad_certificate
		if (serverCertificate == null || serverCertificate.a() == null
				|| serverCertificate.a().length == 0)
			throw new org.a.b.r.bA((short) 42);
		
		org.a.a.E.o serverCertificateData = serverCertificate.a()[0];

		// 49: access_denied
		String serverFingerprint;
		if(hashAlgorithm.toLowerCase().equals("sha2")||hashAlgorithm.toLowerCase().equals("sha256")||hashAlgorithm.toLowerCase().equals("sha-256")) {
			byte[] hash = CryptoUtils.sha256(serverCertificateData.g());
			serverFingerprint = ByteArrays2.toHexString(hash).toLowerCase();
		}
		else if(hashAlgorithm.toLowerCase().equals("sha")||hashAlgorithm.toLowerCase().equals("sha1")||hashAlgorithm.toLowerCase().equals("sha-1")) {
			byte[] hash = CryptoUtils.sha1(serverCertificateData.g());
			serverFingerprint = ByteArrays2.toHexString(hash).toLowerCase();
		}
		else throw new org.a.b.r.bA((short) 49);

		if(!serverFingerprint.equals(fingerprint.replace(":", "").toLowerCase()))
			throw new org.a.b.r.bA((short) 49);
	}
	@Override
	public org.a.b.r.bo a(org.a.b.r.s certificateRequest) {

		org.a.b.r.bo result = null;
		short[] certificateTypes = certificateRequest.a();
		// certificate type 1: rsa_sign
		if (certificateTypes == null || !org.a.h.a_2.a(certificateTypes, (short) 1))
			return result;

		Vector authorities = certificateRequest.b();
		org.a.b.r.aX distinguishedName = null;
		if (authorities != null) {
			for (Iterator i = authorities.iterator(); i.hasNext();) {
				org.a.b.r.aX temp = (org.a.b.r.aX) i.next();
				if (temp.b() != 1) {
					continue;
				}
				distinguishedName = temp;
				break;
			}
			if (distinguishedName == null)
				return result;
		}

		org.a.b.n.am privateKey = new org.a.b.n.am(
			new BigInteger(1, certificate.getKeyPair().getModulus()), new BigInteger(1, certificate.getKeyPair().getPublicExponent()),new BigInteger(1, certificate.getKeyPair().getPrivateExponent()),
			new BigInteger(1, certificate.getKeyPair().getPrimeP()), new BigInteger(1, certificate.getKeyPair().getPrimeQ()),
			new BigInteger(1, certificate.getKeyPair().getPrimeExponentP()), new BigInteger(1, certificate.getKeyPair().getPrimeExponentQ()),new BigInteger(1, certificate.getKeyPair().getCrtCoefficient()));
		try {
			byte[] keyBytes = certificate.getCertificateData();
			ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
			org.a.b.r.cg.c(keyBytes.length+3, keyStream);
			org.a.b.r.cg.c(keyBytes.length, keyStream);
			keyStream.write(keyBytes, 0, keyBytes.length);
			
			InputStream stream = new ByteArrayInputStream(keyStream.toByteArray());
			
			org.a.b.r.r chain = org.a.b.r.r.a(stream);
			result = new org.a.b.r.af(context, chain, privateKey,
				(!(distinguishedName == null)) ? distinguishedName : null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
