/*
 * Runs the server side of a DTLS handshake over a DtlsTransport that the caller feeds through
 * writePacket and that sends out through the packet callback. accept hands control to
 * BouncyCastle's DTLSServerProtocol, which calls back into the overrides here.
 * processClientExtensions picks an SRTP profile, and getServerExtensions echoes it.
 * getCertificateRequest asks for the client's certificate, notifyClientCertificate checks it
 * against the stored hash algorithm and fingerprint, and the RSA credential methods build this
 * side's chain and key from the stored certificate. After a handshake, exportSrtpKeyingMaterial
 * yields the SRTP keys, and close releases the protocol and the transport.
 */
package app.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Hashtable;

import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.tls.CertificateRequest;
import org.bouncycastle.crypto.tls.ClientCertificateType;
import org.bouncycastle.crypto.tls.DTLSServerProtocol;
import org.bouncycastle.crypto.tls.DTLSTransport;
import org.bouncycastle.crypto.tls.DefaultTlsEncryptionCredentials;
import org.bouncycastle.crypto.tls.DefaultTlsServer;
import org.bouncycastle.crypto.tls.DefaultTlsSignerCredentials;
import org.bouncycastle.crypto.tls.ProtocolVersion;
import org.bouncycastle.crypto.tls.TlsEncryptionCredentials;
import org.bouncycastle.crypto.tls.TlsExtensionsUtils;
import org.bouncycastle.crypto.tls.TlsFatalAlert;
import org.bouncycastle.crypto.tls.TlsSRTPUtils;
import org.bouncycastle.crypto.tls.TlsSignerCredentials;
import org.bouncycastle.crypto.tls.TlsUtils;
import org.bouncycastle.crypto.tls.UseSRTPData;

import app.network.Callback2;
import app.network.Log2;

/**
 * The DTLS server role of a media transport: DTLS 1.0 with use_srtp, this side's certificate,
 * and the client's certificate checked against the fingerprint from its SDP.
 */
class DtlsServer extends DefaultTlsServer {

	/**
	 * Despite its name, this holds the SRTP protection profiles, in order of preference. It must
	 * be set before accept, because processClientExtensions iterates it.
	 */
	private int[] cipherSuites;
	/**
	 * Stays -1 until processClientExtensions finds a profile that both sides share.
	 */
	private int selectedSrtpProfile;
	/**
	 * Kept so that getServerExtensions can echo the client's MKI.
	 */
	private UseSRTPData clientSrtpData;

	private Certificate certificate;
	public String hashAlgorithm;
	public String fingerprint;

	private DtlsTransport transport;
	/**
	 * The DTLSTransport returned by a completed handshake. It is null before the handshake and
	 * after close.
	 */
	private DTLSTransport protocol;
	private boolean closed;

	public DtlsServer(Certificate certificate, String hashAlgorithm, String fingerprint) {
		super();
		this.certificate = certificate;
		this.hashAlgorithm = hashAlgorithm;
		this.fingerprint = fingerprint;
	}

	public boolean isClosed() { return closed; }
	public void setCipherSuites(int[] value) { cipherSuites = value; }
	/** The SRTP protection profile chosen from the client's use_srtp list (BC's getSelectedCipherSuite is the TLS suite). */
	public int getSelectedSrtpProfile() { return selectedSrtpProfile; }

	/**
	 * Returns true only when the handshake completes and close was not called before it returned.
	 * Any failure is logged and gives false.
	 */
	public boolean accept(Callback2 packetCallback) {
		try {
			transport = new DtlsTransport(packetCallback);
			protocol = new DTLSServerProtocol(new SecureRandom()).accept(this, transport);
			if (!closed) return true;
		} catch (Exception e) {
			Log2.logFatal("Could not accept DTLS client.", e);
		}
		return false;
	}

	/**
	 * Packets that arrive before accept has created the transport, or after close, are dropped.
	 */
	public void writePacket(byte[] packetBytes) {
		if (this.transport != null) this.transport.queuePacket(packetBytes);
	}

	/**
	 * Closing errors are ignored. Both fields are nulled, so a second close does nothing, and
	 * closed is set either way.
	 */
	public void close() {
		if (protocol != null) {
			try {
				protocol.close();
			} catch (Exception e1) {}
			protocol = null;
		}
		if (transport != null) {
			transport.close();
			transport = null;
		}
		closed = true;
	}

	public byte[] exportSrtpKeyingMaterial() {
		// Uses the RFC 5764 exporter label with no context. It asks for 60 bytes, which is 2 ×
		// (16-byte master key + 14-byte master salt), one pair for each side.
		return this.context.exportKeyingMaterial("EXTRACTOR-dtls_srtp", null, 2 * (16 + 14));
	}

	@Override
	protected ProtocolVersion getMaximumVersion() {
		// The minimum and maximum are both pinned, so only DTLS 1.0 can be negotiated.
		return ProtocolVersion.DTLSv10;
	}

	@Override
	protected ProtocolVersion getMinimumVersion() {
		return ProtocolVersion.DTLSv10;
	}

	@Override
	public void processClientExtensions(Hashtable clientExtensions) throws IOException {
		super.processClientExtensions(clientExtensions);
		// A missing use_srtp extension, or one with no profile list, aborts the handshake with a
		// fatal alert.
		clientSrtpData = TlsSRTPUtils.getUseSRTPExtension(clientExtensions);
		// 50: decode_error
		if (clientSrtpData == null || clientSrtpData.getProtectionProfiles() == null)
			throw new TlsFatalAlert((short) 50);
		// Takes the first profile in this side's order that the client also offers. For example,
		// with ours {1,2} and the client's {2,1}, the choice is 1.
		selectedSrtpProfile = -1;
		for (int supported : cipherSuites)
			for (int offered : clientSrtpData.getProtectionProfiles())
				if (selectedSrtpProfile < 0 && supported == offered) selectedSrtpProfile = supported;
		// 47: illegal_parameter
		if (selectedSrtpProfile < 0)
			throw new TlsFatalAlert((short) 47);
	}

	@Override
	public Hashtable getServerExtensions() throws IOException {
		// ensureExtensionsInitialised creates the table when the base class returns none.
		Hashtable result = TlsExtensionsUtils.ensureExtensionsInitialised(super.getServerExtensions());
		// Answers with exactly one profile, the selected one, together with the client's own MKI.
		TlsSRTPUtils.addUseSRTPExtension(result, new UseSRTPData(new int[] { selectedSrtpProfile }, clientSrtpData.getMki()));
		return result;
	}

	@Override
	public CertificateRequest getCertificateRequest() {
		// Requests an RSA signing certificate and gives neither a signature-algorithm list nor a
		// certificate-authority list.
		return new CertificateRequest(new short[] { ClientCertificateType.rsa_sign }, null, null);
	}

	@Override
	public void notifyClientCertificate(org.bouncycastle.crypto.tls.Certificate clientCertificate) throws IOException {
		// An exception from the fingerprint check propagates and aborts the handshake.
		new FingerprintAuthentication(this.context, certificate, hashAlgorithm, fingerprint).notifyServerCertificate(clientCertificate);
	}

	@Override
	protected TlsSignerCredentials getRSASignerCredentials() throws IOException {
		return new DefaultTlsSignerCredentials(this.context, getCertificateChain(), getPrivateKey());
	}

	@Override
	protected TlsEncryptionCredentials getRSAEncryptionCredentials() throws IOException {
		return new DefaultTlsEncryptionCredentials(this.context, getCertificateChain(), getPrivateKey());
	}

	private org.bouncycastle.crypto.tls.Certificate getCertificateChain() throws IOException {
		byte[] der = certificate.getDer();
		ByteArrayOutputStream chain = new ByteArrayOutputStream();
		// Builds a TLS Certificate body by hand. The 3-byte list length counts the entry's own
		// 3-byte prefix, then comes the entry length and the DER. A 700-byte DER gives 703, then
		// 700, then the bytes.
		TlsUtils.writeUint24(der.length + 3, chain);
		TlsUtils.writeUint24(der.length, chain);
		chain.write(der, 0, der.length);
		return org.bouncycastle.crypto.tls.Certificate.parse(new ByteArrayInputStream(chain.toByteArray()));
	}

	private RSAPrivateCrtKeyParameters getPrivateKey() {
		RsaKeyPair key = certificate.getKeyPair();
		// Signum 1 reads each byte array as an unsigned magnitude, so a leading byte with its high
		// bit set cannot make the number negative.
		return new RSAPrivateCrtKeyParameters(new BigInteger(1, key.getModulus()), new BigInteger(1, key.getPublicExponent()),
				new BigInteger(1, key.getPrivateExponent()), new BigInteger(1, key.getPrimeP()), new BigInteger(1, key.getPrimeQ()),
				new BigInteger(1, key.getPrimeExponentP()), new BigInteger(1, key.getPrimeExponentQ()), new BigInteger(1, key.getCrtCoefficient()));
	}
}
