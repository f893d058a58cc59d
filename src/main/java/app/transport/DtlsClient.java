package app.transport;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import app.network.ByteArrays2;
import app.network.Callback2;
import app.network.Log2;

class DtlsClient extends org.a.b.r.ab {
	
	private int[] cipherSuites;
	private int selectedCipherSuite;
	
	private Certificate certificate;
	public String hashAlgorithm;
	public String fingerprint;
	
	private DtlsTransport transport;
	private org.a.b.r.X protocol;
	
	private org.a.b.r.cb lastSession = null;
	
	private boolean closed;
	public boolean isClosed() { return closed; }

	public int[] getCipherSuites() { return cipherSuites; }
	public void setCipherSuites(int[] value) { cipherSuites = value; }
	public int getSelectedCipherSuite() { return selectedCipherSuite; }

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
			protocol = (new DtlsClientConnector()).a(this, transport);
			if(!closed) return true;
		} catch (Exception e) {
			Log2.logFatal("Could not open DTLS client.", e);
		}

		return false;
	}
	
	public void writePacket(byte[] packetBytes) {
		if(this.transport!=null) this.transport.queuePacket(packetBytes);
	}
	
	public void close() {
		if(protocol!=null) {
			try {
				protocol.c();
			} catch (Exception e1) {}
			protocol = null;
			try {
				transport.c();
			} catch (Exception e2) {}
			transport = null;
			closed = true;
		}
	}
	
	public byte[] exportSrtpKeyingMaterial() {
		return this.d.a("EXTRACTOR-dtls_srtp", null, 2 * (16 + 14));
	}
	
	@Override
	public org.a.b.r.cb i() {
		return lastSession;
	}
	public void logLocalAlert(byte alertLevel, byte alertDescription, String message, Exception error) {
		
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
					if(error==null) Log2.logVerbose(logMessage);
					else Log2.logTrace(logMessage, error);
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
	public void logRemoteAlert(byte alertLevel, byte alertDescription) {
		
		if(!closed) {
			final String logMessage = String.format(Locale.getDefault(), "DTLS client received alert. (Level: %s, Description: %s)",
				alertLevel, alertDescription);

			// level 1 is warning, description 0 is close_notify
			if(alertLevel==1) {
				if(alertDescription==0)
					Log2.logWarn("Remote DTLS server closed connection.");
				else Log2.logVerbose(logMessage);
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
	public org.a.b.r.aH j() {
		return org.a.b.r.aH.e;
	}
	@Override
	public org.a.b.r.aH k() {
		return org.a.b.r.aH.e;
	}
	@Override
	public int[] l() {
		return new int[] {
			47,      // TLS_RSA_WITH_AES_128_CBC_SHA
			49,      // TLS_DH_RSA_WITH_AES_128_CBC_SHA
			49166,   // TLS_ECDH_RSA_WITH_AES_128_CBC_SHA
			51,      // TLS_DHE_RSA_WITH_AES_128_CBC_SHA
			49171 }; // TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA
	}
	@Override
	public Hashtable m() throws IOException {

		Hashtable result = org.a.b.r.bz.a(super.m());
		org.a.b.r.bW.a(result, new org.a.b.r.cj(cipherSuites, null));
		return result;
	}
	@Override
	public void a(Hashtable serverExtensions) throws IOException {
		
		super.a(serverExtensions);
		if(serverExtensions!=null) {
			org.a.b.r.cj selectedOption = org.a.b.r.bW.a(serverExtensions);
			if(selectedOption!=null) {
				// 50: decode_error
				if(selectedOption.a()==null||selectedOption.a().length==0)
					throw new org.a.b.r.bA((short) 50);

				this.selectedCipherSuite = selectedOption.a()[0];
				// 47: illegal_parameter
				if(!this.isCipherSuiteSupported())
					throw new org.a.b.r.bA((short) 47);
			}
		}
	}
	private boolean isCipherSuiteSupported() {
		
		boolean result = false;
		for (int supported : this.cipherSuites)
			if (this.selectedCipherSuite == supported) result = true;
		return result;
	}
	@Override
	public org.a.b.r.be n() {
		return new FingerprintAuthentication(this.d, certificate, hashAlgorithm, fingerprint);
	}
	
	@Override
	public void o() {

		super.o();
		
		org.a.b.r.cb session = this.d.f();
		if(session!=null) {
			byte[] sessionId = session.b();
			String sessionData = ByteArrays2.toHexString(sessionId);
			
			if(lastSession==null||!ByteArrays2.areEqual(lastSession.b(), sessionId)) {
				Log2.logError("Established DTLS session: {0}", new String[] { sessionData });
			}
			else {
				Log2.logError("Resumed DTLS session: {0}.", new String[] { sessionData });
			}
			lastSession = session;
		}
	}
}
