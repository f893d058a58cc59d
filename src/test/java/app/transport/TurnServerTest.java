/*
 * Drives a TurnServer over real loopback sockets from a client DatagramSocket, checking STUN
 * Binding, TURN allocation, permissions and relaying, error answers, the refresh event hook, a TCP
 * allocation and the authenticated mode. setUp gives each test a fresh plain server on a free port
 * and a client socket, and tearDown closes both. exchange encodes a request, sends it to the
 * server's port and blocks in receive for the one reply, which is parsed back into a StunMessage.
 * Tests that talk to a second server or to a peer call receive directly.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The TURN server over UDP on the loopback: Binding, Allocate, CreatePermission, Send and Data. */
public class TurnServerTest {

    private TurnServer server;
    private DatagramSocket client;
    private InetAddress loopback;

    @Before
    public void setUp() throws Exception {
        loopback = InetAddress.getByName("127.0.0.1");
        // false builds the server without authentication; the secure test builds its own server
        // with true and a username and password.
        server = new TurnServer(false);
        // Port 0 lets the system pick a free port, so every send below reads the real port from
        // getPort.
        server.start("127.0.0.1", 0);
        client = new DatagramSocket(0, loopback);
        // Five seconds bounds each receive, so a reply the server never sends fails the test with
        // a timeout instead of hanging it.
        client.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        client.close();
        server.stop();
    }

    private StunMessage receive(DatagramSocket socket) throws Exception {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        // The buffer is cut to the received length so parse sees only the message's bytes, not the
        // zero tail of the 2048-byte buffer.
        return StunMessage.parse(Arrays.copyOf(buffer, packet.getLength()));
    }

    private StunMessage exchange(StunMessage request) throws Exception {
        byte[] bytes = request.encode();
        client.send(new DatagramPacket(bytes, bytes.length, loopback, server.getPort()));
        return receive(client);
    }

    private static AllocateRequest allocateRequest() throws Exception {
        AllocateRequest allocate = new AllocateRequest();
        // REQUESTED-TRANSPORT with UDP is the attribute the server insists on; an Allocate without
        // it gets 400, as refusesBadAndRepeatedAllocations shows.
        allocate.addAttribute(new RequestedTransport(RequestedTransport.getUdpProtocol()));
        return allocate;
    }

    @Test
    public void relaysBetweenClientAndPermittedPeer() throws Exception {
        StunMessage binding = exchange(new BindingRequest());
        assertTrue(binding instanceof BindingResponse);
        // On loopback there is no address translation, so the mapped port the server reflects
        // equals the client's own port.
        assertEquals(client.getLocalPort(), binding.getXorMappedAddress().getPort());

        StunMessage allocated = exchange(allocateRequest());
        assertEquals(MessageClass.SuccessResponse, allocated.getMessageType());
        // The request asks for no lifetime, so 600 seconds is what the server grants on its own.
        assertEquals(600, allocated.getLifetimeAttribute().getLifetime());
        XorRelayedAddress relayed = allocated.getXorRelayedAddress();
        assertNotNull(relayed);

        DatagramSocket peer = new DatagramSocket(0, loopback);
        peer.setSoTimeout(5000);
        try {
            CreatePermissionRequest permission = new CreatePermissionRequest();
            // The peer address is built with the transaction id of the very message that carries
            // it, and the permission covers the peer's loopback address and port before anything
            // is relayed.
            permission.addAttribute(new XorPeerAddress("127.0.0.1", peer.getLocalPort(), permission.getTransactionId()));
            assertEquals(MessageClass.SuccessResponse, exchange(permission).getMessageType());

            SendIndication send = new SendIndication();
            send.addAttribute(new XorPeerAddress("127.0.0.1", peer.getLocalPort(), send.getTransactionId()));
            send.addAttribute(new DataAttribute("ping".getBytes("UTF-8")));
            byte[] bytes = send.encode();
            // An indication gets no reply, so it is sent directly rather than through exchange,
            // which would wait for one.
            client.send(new DatagramPacket(bytes, bytes.length, loopback, server.getPort()));

            byte[] buffer = new byte[64];
            DatagramPacket atPeer = new DatagramPacket(buffer, buffer.length);
            peer.receive(atPeer);
            assertEquals("ping", new String(buffer, 0, atPeer.getLength(), "UTF-8"));
            // The peer sees the datagram come from the relayed port, not from the client, so the
            // data really went through the allocation.
            assertEquals(relayed.getPort(), atPeer.getPort());

            // The peer answers the address it received from, which is the relay, so the server
            // must wrap the reply as a Data indication for the client.
            peer.send(new DatagramPacket("pong".getBytes("UTF-8"), 4, atPeer.getSocketAddress()));
            StunMessage data = receive(client);
            assertTrue(data instanceof DataIndication);
            assertEquals("pong", new String(data.getDataAttribute().getData(), "UTF-8"));
            assertEquals(peer.getLocalPort(), data.getXorPeerAddress().getPort());
        } finally {
            peer.close();
        }
    }

    @Test
    public void refusesBadAndRepeatedAllocations() throws Exception {
        // No REQUESTED-TRANSPORT attribute, so the server answers 400 Bad Request and allocates
        // nothing, which leaves the next Allocate free to succeed.
        StunMessage noTransport = exchange(new AllocateRequest());
        assertEquals(MessageClass.ErrorResponse, noTransport.getMessageType());
        assertEquals(400, noTransport.getErrorCode().getCode());
        assertEquals("Bad Request", noTransport.getErrorCode().getReason());

        assertEquals(MessageClass.SuccessResponse, exchange(allocateRequest()).getMessageType());
        // A second Allocate from the same client socket while the first allocation lives is
        // refused with 437.
        StunMessage again = exchange(allocateRequest());
        assertEquals(437, again.getErrorCode().getCode());
        assertEquals("Allocation Mismatch", again.getErrorCode().getReason());
    }

    @Test
    public void refreshEventHandlersReadTheRequestsRealmAndNonce() throws Exception {
        // A one-element array lets the anonymous callback store into a local that the test reads
        // afterwards.
        final RefreshEventArgs[] seen = new RefreshEventArgs[1];
        server.addOnEvent(new app.network.Callback2() {
            @Override
            public void invoke(Object probe) {
                // Only events whose session carries refresh arguments are recorded; other events
                // leave seen untouched.
                if (((ProbeSession) probe).getRefreshArgs() != null) seen[0] = ((ProbeSession) probe).getRefreshArgs();
            }
        });
        TurnRefreshRequest refresh = new TurnRefreshRequest();
        refresh.addAttribute(new Realm("example.org"));
        refresh.addAttribute(new Nonce("n0nce"));
        // The assertions below assume the handler ran before the reply came back to exchange.
        exchange(refresh);
        assertEquals("example.org", seen[0].getRealm());
        assertEquals("n0nce", seen[0].getNonce());
    }

    @Test
    public void answersARequestOfAnUnknownMethodWith400() throws Exception {
        byte[] request = new BindingRequest().encode();
        request[1] = 0x05; // a method that STUN and TURN do not define
        client.send(new DatagramPacket(request, request.length, loopback, server.getPort()));
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        client.receive(packet);
        // The first two bytes are the type: method 0x005 combined with the error-response class
        // bits 0x0110 gives 0x0115.
        assertEquals(0x0115, ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF)); // error response of that method
        // Bytes 4 to 19 hold the magic cookie and the transaction id, which the error response
        // must echo from the request.
        assertTrue(Arrays.equals(Arrays.copyOfRange(request, 4, 20), Arrays.copyOfRange(buffer, 4, 20)));
        // Parsing starts past the 20-byte header and the first attribute's 4-byte type and length,
        // so the error code must be the response's first attribute.
        ErrorCodeAttribute error = ErrorCodeAttribute.parse(Arrays.copyOfRange(buffer, 24, packet.getLength()));
        assertEquals(400, error.getCode());
    }

    @Test
    public void allocatesATcpRelayOverATcpControlConnection() throws Exception {
        // The control connection is TCP to the same port number the server listens on for UDP.
        java.net.Socket control = new java.net.Socket(loopback, server.getPort());
        try {
            control.setSoTimeout(5000);
            AllocateRequest allocate = new AllocateRequest();
            allocate.addAttribute(new RequestedTransport(RequestedTransport.getTcpProtocol()));
            control.getOutputStream().write(allocate.encode());

            byte[] buffer = new byte[2048];
            // A single read is expected to return the complete response.
            int length = control.getInputStream().read(buffer);
            StunMessage allocated = StunMessage.parse(Arrays.copyOf(buffer, length));
            assertEquals(MessageClass.SuccessResponse, allocated.getMessageType());
            // The relayed address is a TCP listener that takes peer connections.
            new java.net.Socket(loopback, allocated.getXorRelayedAddress().getPort()).close();

            // Stopping the server ends the control connection.
            server.stop();
            // -1 is end of stream: the server closed the connection, whereas an idle open
            // connection would end in a read timeout instead.
            assertEquals(-1, control.getInputStream().read(buffer));
        } finally {
            control.close();
        }
    }

    /**
     * Message integrity is added last, after username, realm and nonce, since it covers the
     * attributes before it; its key is built from the user name, the realm and the password.
     */
    private static AllocateRequest signedAllocateRequest(String realm, String nonce, String password) throws Exception {
        AllocateRequest allocate = allocateRequest();
        allocate.addAttribute(new UsernameAttribute("test"));
        allocate.addAttribute(new Realm(realm));
        allocate.addAttribute(new Nonce(nonce));
        allocate.addAttribute(new MessageIntegrity(KeyCodec.formatBytes("test", realm, password)));
        return allocate;
    }

    @Test
    public void secureServerChallengesThenRefusesAWrongPasswordAndSignsWhatItGrants() throws Exception {
        // true makes this server demand credentials; it runs beside the plain one from setUp on a
        // port of its own.
        TurnServer secure = new TurnServer(true);
        secure.setUsername("test");
        secure.setPassword("secret");
        secure.start("127.0.0.1", 0);
        try {
            byte[] bytes = allocateRequest().encode();
            client.send(new DatagramPacket(bytes, bytes.length, loopback, secure.getPort()));
            // The unsigned request is answered with a 401 challenge that carries the realm and
            // nonce the signed requests must echo.
            StunMessage challenge = receive(client);
            assertEquals(401, challenge.getErrorCode().getCode());
            assertEquals("Unauthorized", challenge.getErrorCode().getReason());
            String realm = challenge.getRealm().getValue();
            String nonce = challenge.getNonce().getValue();

            bytes = signedAllocateRequest(realm, nonce, "wrong").encode();
            client.send(new DatagramPacket(bytes, bytes.length, loopback, secure.getPort()));
            // A key built from the wrong password fails the integrity check and gets the same 401.
            assertEquals(401, receive(client).getErrorCode().getCode());

            bytes = signedAllocateRequest(realm, nonce, "secret").encode();
            client.send(new DatagramPacket(bytes, bytes.length, loopback, secure.getPort()));
            StunMessage allocated = receive(client);
            assertEquals(MessageClass.SuccessResponse, allocated.getMessageType());
            // The grant is itself signed with the same key, so the client can verify it.
            assertTrue(allocated.getMessageIntegrityAttribute().verify(KeyCodec.formatBytes("test", realm, "secret")));
        } finally {
            // stop runs in finally so the second server's sockets are released even when an
            // assertion fails.
            secure.stop();
        }
    }
}
