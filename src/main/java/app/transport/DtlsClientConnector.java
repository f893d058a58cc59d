package app.transport;

import java.security.SecureRandom;

import org.bouncycastle.crypto.tls.DTLSClientProtocol;

/** The DTLS client handshake that DtlsClient connects through. */
class DtlsClientConnector extends DTLSClientProtocol {

	public DtlsClientConnector() {
		super(new SecureRandom());
	}
}
