/*
 * DTLS 1.0 client for Bouncy Castle that negotiates DTLS-SRTP. It offers the use_srtp extension
 * with the profiles set through setCipherSuites, checks the profile the server chooses, and
 * afterwards exports SRTP keying material. connect builds a DtlsTransport around the packet
 * callback and runs the handshake through DtlsClientConnector; if the handshake fails before a
 * DTLSTransport exists, it closes the transport. FingerprintAuthentication checks the server
 * against a known certificate fingerprint, and the session from each completed handshake is kept
 * and offered again for resumption. setCipherSuites must run before connect, because the extension
 * and the profile check both read that array.
 */
package app.transport;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Callback2;
import app.network.Log2;
import org.bouncycastle.crypto.tls.DTLSTransport;
import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.ProtocolVersion;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsExtensionsUtils;
import org.bouncycastle.crypto.tls.TlsFatalAlert;
import org.bouncycastle.crypto.tls.TlsSRTPUtils;
import org.bouncycastle.crypto.tls.TlsSession;
import org.bouncycastle.crypto.tls.UseSRTPData;

class DtlsClient extends DefaultTlsClient {
	
	/**
	 * SRTP protection profile IDs offered in use_srtp, not TLS cipher suites, which come from
	 * getCipherSuites.
	 */
	private int[] cipherSuites;
	/**
	 * The profile the server picked, set in processServerExtensions; it stays 0 if the server sent
	 * no use_srtp.
	 */
	private int selectedSrtpProfile;
	
	private Certificate certificate;
	public String hashAlgorithm;
	public String fingerprint;
	
	private DtlsTransport transport;
	private DTLSTransport protocol;
	
	/**
	 * Session of the last completed handshake, offered to the server on the next connect for
	 * resumption.
	 */
	private TlsSession lastSession = null;
	
	/**
	 * Set only by close, and only after connect has produced a protocol; once it is true, alerts
	 * are no longer logged.
	 */
	private boolean closed;
	public boolean isClosed() { return closed; }

	public int[] getSrtpCipherSuites() { return cipherSuites; }
	public void setCipherSuites(int[] value) { cipherSuites = value; }
	public int getSelectedSrtpProfile() { return selectedSrtpProfile; }

	public String getHashAlgorithm() { return hashAlgorithm; }
	public String getFingerprint() { return fingerprint; }
	public Certificate getCertificate() { return certificate; }
	
	public DtlsClient(Certificate certificate, String hashAlgorithm, String fingerprint) {

		super();
		
		this.certificate = certificate;
		this.hashAlgorithm = hashAlgorithm;
		this.fingerprint = fingerprint;
	}
	
	public boolean connect(Callback2 packetCallback) {

		try {
			
			transport = new DtlsTransport(packetCallback);
			protocol = (new DtlsClientConnector()).connect(this, transport);
			// Returns true only when the handshake returned and close has not marked this client
			// closed.
			if(!closed) return true;
		} catch (Exception e) {
			Log2.logFatal("Could not open DTLS client.", e);
			// The transport is closed here only when no DTLSTransport was obtained; once one
			// exists, close shuts both down.
			if(protocol==null && transport!=null) {
				try {
					transport.close();
				} catch (Exception e2) {}
				transport = null;
			}
		}

		return false;
	}
	
	/**
	 * Ignored before connect and after close, when transport is null.
	 */
	public void writePacket(byte[] packetBytes) {
		if(this.transport!=null) this.transport.queuePacket(packetBytes);
	}
	
	/**
	 * Does nothing unless connect produced a protocol. It then closes the DTLS layer before the
	 * transport, ignores errors from both and marks the client closed.
	 */
	public void close() {
		if(protocol!=null) {
			try {
				protocol.close();
			} catch (Exception e1) {}
			protocol = null;
			try {
				transport.close();
			} catch (Exception e2) {}
			transport = null;
			closed = true;
		}
	}
	
	public byte[] exportSrtpKeyingMaterial() {
		// Derives 60 bytes with the DTLS-SRTP exporter label, room for two 16-byte master keys and
		// two 14-byte master salts. It is meaningful only after a completed handshake.
		return this.context.exportKeyingMaterial("EXTRACTOR-dtls_srtp", null, 2 * (16 + 14));
	}
	
	@Override
	public TlsSession getSessionToResume() {
		return lastSession;
	}
	public void notifyAlertRaised(short alertLevel, short alertDescription, String message, Throwable cause) {
		// A Throwable that is not an Exception is wrapped, so the log calls receive either an
		// Exception or null.
		Exception error = cause == null || cause instanceof Exception ? (Exception) cause : new Exception(cause);
		
		if(!closed) {
			final String logMessage = String.format(Locale.getDefault(), "DTLS client raised alert. (Level: %s, Description: %s, Message: '%s')",
				alertLevel, alertDescription, message);
			
			// level 1 is warning, description 0 is close_notify
			if(alertLevel==1) {
				if(alertDescription==0) {
					if(error==null) Log2.logWarn("Local DTLS client closed connection.");
					else Log2.logError("Local DTLS client closed connection.", error);
				}
				else {
					if(error==null) Log2.logFine(logMessage);
					else Log2.logDebug(logMessage, error);
				}
			}
			// level 2 is fatal
			else if(alertLevel==2) {
				if(error==null) Log2.logDebug(logMessage);
				else Log2.logFatal(logMessage, error);
			}
			else {
				if(error==null) Log2.logWarn(logMessage);
				else Log2.logError(logMessage, error);
			}
		}
	}
	public void notifyAlertReceived(short alertLevel, short alertDescription) {
		
		if(!closed) {
			final String logMessage = String.format(Locale.getDefault(), "DTLS client received alert. (Level: %s, Description: %s)",
				alertLevel, alertDescription);

			// level 1 is warning, description 0 is close_notify
			if(alertLevel==1) {
				if(alertDescription==0)
					Log2.logWarn("Remote DTLS server closed connection.");
				else Log2.logFine(logMessage);
			}
			// level 2 is fatal
			else if(alertLevel==2) {
				Log2.logDebug(logMessage);
			}
			else {
				Log2.logWarn(logMessage);
			}
		}
	}
	@Override
	public ProtocolVersion getClientVersion() {
		return ProtocolVersion.DTLSv10;
	}
	@Override
	public ProtocolVersion getMinimumVersion() {
		return ProtocolVersion.DTLSv10;
	}
	@Override
	public int[] getCipherSuites() {
		// A fixed offer that does not depend on the cipherSuites field.
		return new int[] {
			47,      // TLS_RSA_WITH_AES_128_CBC_SHA
			49,      // TLS_DH_RSA_WITH_AES_128_CBC_SHA
			49166,   // TLS_ECDH_RSA_WITH_AES_128_CBC_SHA
			51,      // TLS_DHE_RSA_WITH_AES_128_CBC_SHA
			49171 }; // TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA
	}
	@Override
	public Hashtable getClientExtensions() throws IOException {

		// ensureExtensionsInitialised gives a table even when the parent returns none, so use_srtp
		// can always be added; no MKI is sent.
		Hashtable result = TlsExtensionsUtils.ensureExtensionsInitialised(super.getClientExtensions());
		TlsSRTPUtils.addUseSRTPExtension(result, new UseSRTPData(cipherSuites, null));
		return result;
	}
	@Override
	public void processServerExtensions(Hashtable serverExtensions) throws IOException {
		
		super.processServerExtensions(serverExtensions);
		if(serverExtensions!=null) {
			UseSRTPData selectedOption = TlsSRTPUtils.getUseSRTPExtension(serverExtensions);
			if(selectedOption!=null) {
				// 50: decode_error
				if(selectedOption.getProtectionProfiles()==null||selectedOption.getProtectionProfiles().length==0)
					throw new TlsFatalAlert((short) 50);

				// Only the first returned profile counts, and it must be one of those in
				// cipherSuites.
				this.selectedSrtpProfile = selectedOption.getProtectionProfiles()[0];
				// 47: illegal_parameter
				if(!this.isCipherSuiteSupported())
					throw new TlsFatalAlert((short) 47);
			}
		}
	}
	private boolean isCipherSuiteSupported() {
		
		boolean result = false;
		for (int supported : this.cipherSuites)
			if (this.selectedSrtpProfile == supported) result = true;
		return result;
	}
	@Override
	public TlsAuthentication getAuthentication() {
		// A new authenticator per handshake, sharing this client's context so that client
		// credentials can sign with it.
		return new FingerprintAuthentication(this.context, certificate, hashAlgorithm, fingerprint);
	}
	
	@Override
	public void notifyHandshakeComplete() throws IOException {

		super.notifyHandshakeComplete();
		
		// When the session is null, lastSession keeps its previous value.
		TlsSession session = this.context.getResumableSession();
		if(session!=null) {
			byte[] sessionId = session.getSessionID();
			String sessionData = ByteArrays2.toHex(sessionId);
			
			// No stored session, or a different session ID, means a full handshake; the same ID
			// means the server accepted resumption.
			if(lastSession==null||!ByteArrays.arrayEquals(lastSession.getSessionID(), sessionId)) {
				Log2.logError("Established DTLS session: {0}", new String[] { sessionData });
			}
			else {
				Log2.logError("Resumed DTLS session: {0}.", new String[] { sessionData });
			}
			lastSession = session;
		}
	}
}
