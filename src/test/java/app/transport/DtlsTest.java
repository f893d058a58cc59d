/*
 * Runs a DTLS handshake between a DtlsClient and a DtlsServer that each pin the other's
 * certificate fingerprint. Datagrams travel through callbacks that hand every packet one side
 * writes straight to the other side's writePacket. The handshake helper starts the server's
 * blocking accept on a daemon thread, then drives connect on the calling thread, so both blocking
 * calls run at once. One test checks that both sides agree on the SRTP profile and the exported
 * keying material. The other gives the client a fingerprint its peer cannot match and expects
 * connect to fail.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.network.Callback2;

/** DTLS-SRTP between a client and a server over an in-memory datagram path, checked by fingerprint. */
public class DtlsTest {

    /**
     * Separate certificates, so a fingerprint check can tell client from server; being static,
     * both tests share them.
     */
    private static final Certificate CLIENT_CERTIFICATE = Certificate.createDefault();
    private static final Certificate SERVER_CERTIFICATE = Certificate.createDefault();

    /**
     * Returns {connected, accepted}. The accepted flag is only settled after the join, which
     * happens only when connect succeeded; otherwise it may still read false while the server
     * thread runs.
     */
    private static boolean[] handshake(final DtlsClient client, final DtlsServer server) throws Exception {
        // A one-element array lets the anonymous Runnable write the server's result back to this
        // method.
        final boolean[] accepted = new boolean[1];
        Thread serverThread = new Thread(new Runnable() {
            public void run() {
                accepted[0] = server.accept(new Callback2() {
                    @Override public void invoke(Object packet) { client.writePacket((byte[]) packet); }
                });
            }
        });
        serverThread.setDaemon(true);
        serverThread.start();
        // Gives the server thread time to start accepting before the client sends its first
        // packet.
        Thread.sleep(200);
        boolean connected = client.connect(new Callback2() {
            @Override public void invoke(Object packet) { server.writePacket((byte[]) packet); }
        });
        // The join is skipped on failure so the test does not wait on a server still blocked;
        // being a daemon, that thread cannot keep the JVM alive.
        if (connected) serverThread.join(10000);
        return new boolean[] {connected, accepted[0]};
    }

    @Test
    public void handshakeAgreesOnSrtpProfileAndKeyingMaterial() throws Exception {
        DtlsClient client = new DtlsClient(CLIENT_CERTIFICATE, "sha-256", SERVER_CERTIFICATE.getFingerprint());
        DtlsServer server = new DtlsServer(SERVER_CERTIFICATE, "sha-256", CLIENT_CERTIFICATE.getFingerprint());
        client.setCipherSuites(new int[] {1, 2});
        server.setCipherSuites(new int[] {1, 2});

        boolean[] result = handshake(client, server);
        assertTrue(result[0]);
        assertTrue(result[1]);
        // Both sides offer {1, 2}, and both must report 1.
        assertEquals(1, client.getSelectedSrtpProfile());
        assertEquals(1, server.getSelectedSrtpProfile());
        // Two keys of 16 bytes and two salts of 14 (RFC 5764), the same on both sides.
        assertEquals(60, client.exportSrtpKeyingMaterial().length);
        assertArrayEquals(client.exportSrtpKeyingMaterial(), server.exportSrtpKeyingMaterial());
        client.close();
        server.close();
    }

    @Test
    public void clientRefusesAServerWhoseCertificateDoesNotMatchTheFingerprint() throws Exception {
        // The client expects its own certificate's fingerprint, which the server's certificate
        // cannot match, so connect must return false.
        DtlsClient client = new DtlsClient(CLIENT_CERTIFICATE, "sha-256", CLIENT_CERTIFICATE.getFingerprint());
        DtlsServer server = new DtlsServer(SERVER_CERTIFICATE, "sha-256", CLIENT_CERTIFICATE.getFingerprint());
        client.setCipherSuites(new int[] {1});
        server.setCipherSuites(new int[] {1});

        assertFalse(handshake(client, server)[0]);
        server.close();
    }
}
