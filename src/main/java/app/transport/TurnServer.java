/*
 * Serves one bind address from shared state: start binds UDP, then TCP on the same port, and runs
 * receiveLoop on a daemon thread that hands each receive outcome to a callback object.
 * handleRequest picks a process method by request class, wraps it in Before and After events, and
 * turns any exception into an error response whose code StunErrorBase.getErrorCode derives from
 * the exception's class. authenticateRequest fills a Holder with the long-term key that then signs
 * the success response. Allocations, TCP connections, accepted clients and event handlers each sit
 * in a collection locked on itself, since several threads reach them.
 */
package app.transport;

import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.network.AcceptEvent;
import app.network.Acceptor;
import app.network.ByteArrays2;
import app.network.Callback2;
import app.network.ClosedEvent;
import app.network.FailureBase;
import app.network.Holder;
import app.network.Log2;
import app.network.MessageReceivedEvent;
import app.network.UdpSocket;
import app.network.ReadyEvent;
import app.network.ReceiverSession;
import app.network.Socket;
import app.network.StatusEvent;
import app.network.StringUtils;

/**
 * A STUN/TURN server on one address (RFC 5389 Binding, RFC 5766 Allocate, Refresh,
 * CreatePermission, ChannelBind, Send and Data, RFC 6062 over TCP). UDP requests come in on the
 * server socket; TCP clients get a TurnTcpConnection each. Before and After events of each
 * request go to the handlers added with addOnEvent; a handler that cancels the Before event
 * refuses the request.
 *
 * A secure server asks for long-term credentials: a request needs USERNAME (the configured one,
 * when set), REALM, the current NONCE and MESSAGE-INTEGRITY made with the password, else it is
 * challenged with 401 (438 for a stale nonce); its success responses carry MESSAGE-INTEGRITY and
 * FINGERPRINT. A request of a method the server does not know is answered with 400.
 */
public class TurnServer
{
    /**
     * Seconds; getLifetime uses it both as the default and as the floor, so a request for 60 still
     * gets 600.
     */
    private static final int DEFAULT_LIFETIME = 600;
    private static final int MAX_LIFETIME = 3600;
    /**
     * IP protocol numbers carried in REQUESTED-TRANSPORT: 17 is UDP, 6 is TCP.
     */
    private static final byte TRANSPORT_UDP = 17;
    private static final byte TRANSPORT_TCP = 6;

    private final boolean secure;
    private String username;
    private String password;
    /**
     * Set to the bind address by start; it is sent in 401 and 438 challenges and built into the
     * long-term key.
     */
    private String realm;
    /**
     * Made once per instance from 8 random bytes as hex and never changed, so a secure request
     * carrying any other NONCE gets 438.
     */
    private final String nonce = ByteArrays2.toHex(CryptoUtils.randomBytes(8));
    private String ipAddress;
    private UdpSocket udpSocket;
    private Socket tcpSocket;
    /**
     * Volatile because stop writes it on another thread than the receive loop that reads it.
     */
    private volatile boolean running;
    /**
     * Keyed by the client's toString text and used only under a lock on the map itself.
     */
    private final Map<String, BaseAllocation> allocations = new HashMap<>();
    private final Map<Long, TurnTcpConnection> connections = new HashMap<>();
    /**
     * Accepted TCP clients, kept so stop can close them; closed ones are pruned on each accept.
     */
    private final ArrayList<TurnTcpConnection> clients = new ArrayList<>();
    private final ArrayList<Callback2> eventHandlers = new ArrayList<>();

    /**
     * Made once and reused by every receive loop iteration.
     */
    private final Callback2 replyCallback = new ReplyCallback(this, this);
    private final Callback2 errorCallback = new ErrorCallback(this, this);
    private final Callback2 noticeCallback = new NoticeCallback(this, this);

    public TurnServer(boolean secure)
    {
        this.secure = secure;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String value)
    {
        username = value;
    }

    public String getPassword()
    {
        return password;
    }

    /** The password of the configured username; requests must carry MESSAGE-INTEGRITY made with it. */
    public void setPassword(String value)
    {
        password = value;
    }

    /** Adds a handler that gets the ProbeSession of every Before and After event. */
    public void addOnEvent(Callback2 handler)
    {
        synchronized (eventHandlers)
        {
            eventHandlers.add(handler);
        }
    }

    /** Listens on UDP and TCP at the address and port. */
    public void start(String ipAddress, int port) throws Exception
    {
        this.ipAddress = ipAddress;
        this.realm = ipAddress;
        udpSocket = new UdpSocket(ipAddress.contains(":"));
        udpSocket.bind(ipAddress, port, null);
        try
        {
            // TCP takes the port UDP actually got, so both listen on the same number even when
            // port was 0.
            tcpSocket = Socket.listen(ipAddress, udpSocket.getLocalPort());
        }
        catch (BindException e)
        {
            // A free UDP port (port 0) may be taken for TCP: try another.
            udpSocket.close();
            // Only port 0 retries; a fixed port that is taken for TCP is rethrown after the UDP
            // socket is closed.
            if (port != 0) throw e;
            start(ipAddress, port);
            // The recursive call has already done the whole setup; without this return the
            // acceptor and receive thread would start twice.
            return;
        }
        // Set before the receive thread starts, so the loop's first check passes.
        running = true;

        Acceptor acceptor = new Acceptor(null);
        acceptor.setOnAccept(new StatusCallback(this, this));
        acceptor.setOnStatus(new ConnectionBindResultCallback(this, this));
        acceptor.setOnReady(new DataIndicationCallback(this, this));
        tcpSocket.acceptAsync(acceptor);

        startThread(new ReceivedCallback(this, this), null);
    }

    public int getPort()
    {
        return udpSocket == null ? -1 : udpSocket.getLocalPort();
    }

    public void stop()
    {
        // Cleared first, so the receive loop stops at its next check and onAcceptFailed logs
        // nothing from here on.
        running = false;
        if (udpSocket != null) udpSocket.close();
        if (tcpSocket != null) tcpSocket.close();
        ArrayList<BaseAllocation> open;
        // The allocations are copied and the map cleared under the lock, then closed after it is
        // released; lookups already miss them while they close.
        synchronized (allocations)
        {
            open = new ArrayList<>(allocations.values());
            allocations.clear();
        }
        for (BaseAllocation a : open) a.close();
        // Accepted TCP clients end with the server.
        synchronized (clients)
        {
            for (TurnTcpConnection c : clients) c.getSocket().close();
            clients.clear();
        }
    }

    private static void startThread(final Callback2 body, final Object state)
    {
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                body.invoke(state);
            }
        }, "turn-server");
        // Daemon, so these threads do not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    // UDP server socket

    /** Receive loop of the server socket; each outcome goes to its callback. */
    void receiveLoop(Object state)
    {
        ReceiverSession session = new ReceiverSession(null);
        // Runs until stop or onReceiveClosed clears running, or until the socket is closed.
        while (running && !udpSocket.isClosed())
        {
            // Fresh holders each turn, so a value from an earlier receive is never dispatched
            // again.
            Holder data = new Holder(null), failure = new Holder(null), closed = new Holder(null);
            udpSocket.receive(session, data, failure, closed);
            // Only the first filled holder, in the order data, failure, closed, is dispatched.
            if (data.getValue() != null) replyCallback.invoke(data.getValue());
            else if (failure.getValue() != null) errorCallback.invoke(failure.getValue());
            else if (closed.getValue() != null) noticeCallback.invoke(closed.getValue());
        }
    }

    void onReceiveClosed(ClosedEvent e)
    {
        // The receive loop exits at its next condition check.
        running = false;
    }

    void onReceiveFailed(FailureBase e)
    {
        // Receive timeouts end up here too; the loop goes on.
    }

    void onMessageReceived(MessageReceivedEvent e) throws Exception
    {
        TransportAddress client = new TransportAddress(e.getHost(), e.getPort());
        byte[] data = e.getData();
        // ChannelData starts with a channel number from 0x4000, so its top bits are 01, while STUN
        // starts with 00: a first byte of 0x40 gives 0x40 & 0xC0 = 0x40 and is relayed, while 0x01
        // gives 0 and is parsed.
        if (data.length >= 4 && (data[0] & 0xC0) == 0x40)
        {
            relayChannelData(client, data);
            return;
        }
        StunMessage request = StunMessage.parse(data);
        if (request == null)
        {
            // Unparsed data shaped like a STUN request gets 400; anything else is dropped
            // unanswered.
            if (isRequest(data))
                udpSocket.sendTo(createUnknownMethodResponse(data), client.getIPAddress(), client.getPort());
            return;
        }
        // A null result (an indication, an unhandled message type, or an error response that could
        // not be built) sends nothing.
        StunMessage response = handleRequest(request, TransportProtocol.Udp, client);
        if (response != null)
            udpSocket.sendTo(response.encode(), client.getIPAddress(), client.getPort());
    }

    /** A STUN request (RFC 5389 section 6): the class bits of a request and the magic cookie. */
    private static boolean isRequest(byte[] data)
    {
        // Masking with 0xC1 checks the two leading zero bits and class bit C1, masking with 0x10
        // checks class bit C0, and bytes 4 to 7 must then hold the magic cookie; type 0x0101 fails
        // because 0x01 & 0xC1 = 1.
        return data.length >= 20 && (data[0] & 0xC1) == 0 && (data[1] & 0x10) == 0
                && ByteArrays2.toInt32(data, 4) == 0x2112A442;
    }

    /** The 400 error response to a request of a method this server does not know. */
    private static byte[] createUnknownMethodResponse(byte[] request) throws Exception
    {
        byte[] error = new ErrorCodeAttribute(400, getReasonPhrase(400)).encode();
        byte[] response = new byte[20 + error.length];
        System.arraycopy(request, 0, response, 0, 20);
        // Setting both class bits makes an error response of the same method: type 0x0003 becomes
        // 0x0113.
        response[0] |= 0x01;
        response[1] |= 0x10;
        // The length counts only the attributes: a 16-byte error attribute gives length 16 in a
        // 36-byte message.
        System.arraycopy(ByteArrays2.fromInt16((short) error.length), 0, response, 2, 2);
        System.arraycopy(error, 0, response, 20, error.length);
        return response;
    }

    /** ChannelData from the client (RFC 5766 section 11.4): channel number, length, data. */
    private void relayChannelData(TransportAddress client, byte[] data) throws Exception
    {
        BaseAllocation a = getAllocation(client);
        int channel = ByteArrays2.toInt16(data, 0) & 0xFFFF;
        int length = ByteArrays2.toInt16(data, 2) & 0xFFFF;
        TransportAddress peer = (a == null) ? null : a.getChannelPeer(channel);
        // Dropped when the client has no allocation, the channel is unbound, or length exceeds the
        // bytes after the 4-byte header; bytes past length, such as padding, are not relayed.
        if (peer == null || length > data.length - 4)
            return;
        sendToPeer(a, peer, ByteArrays2.subArray(data, 4, length));
    }

    // TCP server socket

    void onAccepted(AcceptEvent e)
    {
        TurnTcpConnection client = new TurnTcpConnection(this, (Socket) e.getSocket(), null);
        synchronized (clients)
        {
            // Closed clients are pruned on each accept so the list does not keep ended
            // connections.
            clients.removeIf(TurnTcpConnection::isClosed);
            clients.add(client);
        }
        client.start();
    }

    void onAcceptFailed(StatusEvent e)
    {
        // Logged only while running and at debug level, so failures after stop stay silent.
        if (running && Log2.isDebugEnabled())
            Log2.logWarn(StringUtils.format("Could not accept on TURN server TCP socket. {0}", e.getException().getMessage()));
    }

    void onAcceptReady(ReadyEvent e)
    {
    }

    /** A peer connected to a TCP allocation; RFC 6062 peer-initiated connections are not taken. */
    void onPeerConnection(ConnectionInfo info)
    {
        // Closes whichever of socket or channel the info carries, the socket first.
        if (info.getSocket() != null) info.getSocket().close();
        else info.getChannel().close();
    }

    boolean tryGetConnection(long connectionId, Holder connection)
    {
        synchronized (connections)
        {
            // The holder gets null for an unknown ID, matching the false result.
            connection.setValue(connections.get(connectionId));
            return connection.getValue() != null;
        }
    }

    void addConnection(long connectionId, TurnTcpConnection connection)
    {
        synchronized (connections)
        {
            connections.put(connectionId, connection);
        }
    }

    // Allocations

    private BaseAllocation getAllocation(TransportAddress client)
    {
        synchronized (allocations)
        {
            // The key is the address text as given, not normalized, so one host written two ways
            // gives two keys.
            return allocations.get(client.toString());
        }
    }

    /** An allocation's lifetime ran out or it was refreshed to 0. */
    void onAllocationExpired(TransportAddress client)
    {
        synchronized (allocations)
        {
            allocations.remove(client.toString());
        }
    }

    void startAllocation(Object allocation)
    {
        ((BaseAllocation) allocation).start();
    }

    /** Data from a peer to a relayed address: ChannelData when bound, else a Data indication. */
    void onPeerData(OutboundPacket packet) throws Exception
    {
        BaseAllocation a = packet.getAllocation();
        TransportAddress peer = packet.getRemoteAddress();
        // Data passes only with a permission for the peer's IP; the peer port is not checked here.
        if (!a.hasPermission(peer.getIPAddress()))
            return;
        // Events name the allocation's client and always report UDP.
        ProbeSession probe = new ProbeSession(this, a.getRemoteAddress());
        probe.setEventArgs(new ReceiveEventArgs(a, peer, packet.getData()));
        if (!raiseBeforeEvent(CheckEventType.BeforeReceive, TransportProtocol.Udp, probe))
            return;
        byte[] out;
        Integer channel = a.getChannel(peer);
        if (channel != null)
        {
            byte[] payload = packet.getData();
            // Padded to 4 bytes while the length field holds the unpadded size: a 5-byte payload
            // gives length 5 and a 12-byte frame ending in 3 zero bytes.
            out = new byte[4 + ((payload.length + 3) & ~3)];
            System.arraycopy(ByteArrays2.fromInt16((short) (int) channel), 0, out, 0, 2);
            System.arraycopy(ByteArrays2.fromInt16((short) payload.length), 0, out, 2, 2);
            System.arraycopy(payload, 0, out, 4, payload.length);
        }
        else
        {
            DataIndication indication = new DataIndication();
            // XORed with the indication's own transaction ID, the one the client will decode it
            // with.
            indication.addAttribute(new XorPeerAddress(peer.getIPAddress(), peer.getPort(), indication.getTransactionId()));
            indication.addAttribute(new DataAttribute(packet.getData()));
            out = indication.encode();
        }
        // Either framing goes out on the UDP server socket to the allocation's client.
        udpSocket.sendTo(out, a.getRemoteAddress().getIPAddress(), a.getRemoteAddress().getPort());
        raiseAfterEvent(CheckEventType.AfterReceive, TransportProtocol.Udp, probe);
    }

    private void sendToPeer(BaseAllocation a, TransportAddress peer, byte[] data)
    {
        // Only a RelayAllocation sends; other allocations, or peers without permission, drop the
        // data, and the send result is ignored.
        if (a instanceof RelayAllocation && a.hasPermission(peer.getIPAddress()))
            ((RelayAllocation) a).sendData(data, peer, new Holder(null));
    }

    // Requests

    /** Handles one request or indication; returns the response, or null for an indication. */
    StunMessage handleRequest(StunMessage n, TransportProtocol protocol, TransportAddress client)
    {
        StunMessage response = null;
        ProbeSession probe = new ProbeSession(this, client);
        // Filled with the long-term key by authenticateRequest on a secure server, else left null,
        // leaving responses unsigned.
        Holder key = new Holder(null);
        try
        {
            if (n instanceof BindingRequest)
            {
                probe.setEventArgs(new BindingEventArgs(n, null));
                // A cancelled Before event refuses the request with the error the handlers set on
                // the probe.
                if (!raiseBeforeEvent(CheckEventType.BeforeBinding, protocol, probe))
                    return createErrorResponse(n, client, probe.getError());
                response = new BindingResponse(n.getTransactionId(), true);
                response.addAttribute(new XorMappedAddress(client.getIPAddress(), client.getPort(), n.getTransactionId()));
                // The After event's args carry the response as well.
                probe.setEventArgs(new BindingEventArgs(n, response));
                raiseAfterEvent(CheckEventType.AfterBinding, protocol, probe);
            }
            else if (n instanceof AllocateRequest)
            {
                probe.setEventArgs(new AllocateEventArgs(n));
                if (!raiseBeforeEvent(CheckEventType.BeforeAllocate, protocol, probe))
                    return createErrorResponse(n, client, probe.getError());
                // The client address is passed as serverAddress too, with no socket or channel,
                // and the allocation holder is discarded.
                response = processAllocateRequest((AllocateRequest) n, protocol, client, null, null, client, key, new Holder(null));
                probe.setEventArgs(new AllocateEventArgs(n, response));
                raiseAfterEvent(CheckEventType.AfterAllocate, protocol, probe);
            }
            else if (n instanceof TurnRefreshRequest)
            {
                probe.setEventArgs(new RefreshEventArgs(n));
                if (!raiseBeforeEvent(CheckEventType.BeforeRefresh, protocol, probe))
                    return createErrorResponse(n, client, probe.getError());
                response = processRefreshRequest((TurnRefreshRequest) n, client, key);
                probe.setEventArgs(new RefreshEventArgs(n, response));
                raiseAfterEvent(CheckEventType.AfterRefresh, protocol, probe);
            }
            else if (n instanceof CreatePermissionRequest)
            {
                probe.setEventArgs(new CreatePermissionEventArgs(n));
                if (!raiseBeforeEvent(CheckEventType.BeforeCreatePermission, protocol, probe))
                    return createErrorResponse(n, client, probe.getError());
                response = processCreatePermissionRequest((CreatePermissionRequest) n, client, key);
                probe.setEventArgs(new CreatePermissionEventArgs(n, response));
                raiseAfterEvent(CheckEventType.AfterCreatePermission, protocol, probe);
            }
            else if (n instanceof ChannelBindRequest)
            {
                // ChannelBind raises no events, so handlers cannot refuse it.
                response = processChannelBindRequest((ChannelBindRequest) n, client, key);
            }
            else if (n instanceof SendIndication)
            {
                // Without an allocation, peer or data the indication is dropped; Send is never
                // authenticated and gets no response.
                BaseAllocation a = getAllocation(client);
                XorPeerAddress peer = n.getXorPeerAddress();
                DataAttribute data = n.getDataAttribute();
                if (a != null && peer != null && data != null)
                {
                    probe.setEventArgs(new SendEventArgs(n, a));
                    if (raiseBeforeEvent(CheckEventType.BeforeSend, protocol, probe))
                    {
                        sendToPeer(a, new TransportAddress(peer.getAddress(), peer.getPort()), data.getData());
                        raiseAfterEvent(CheckEventType.AfterSend, protocol, probe);
                    }
                }
            }
            // Integrity and fingerprint go last, as TurnTcpConnection adds them.
            if (response != null && key.getValue() != null)
            {
                // MESSAGE-INTEGRITY covers the attributes before it and FINGERPRINT must follow
                // it, so this order is fixed.
                response.addAttribute(new MessageIntegrity((byte[]) key.getValue()));
                response.addAttribute(new FingerprintAttribute());
            }
        }
        catch (Exception ex)
        {
            // Indications get no error response; a request gets the code of the exception's class,
            // such as 437 for AllocationMismatchException.
            MessageClass cls = n.getMessageType();
            response = MessageClass.Indication.equals(cls) ? null : createErrorResponse(n, client, ex);
        }
        return response;
    }

    /**
     * Validates an allocation request from the client and creates the allocation (UDP or, over TCP,
     * a TCP listener); serverAddress is where the request came in.
     */
    StunMessage processAllocateRequest(AllocateRequest request, TransportProtocol protocol, TransportAddress serverAddress, Socket socket,
            VirtualTcpSocket channel, TransportAddress client, Holder key, Holder allocation) throws Exception
    {
        // Validation runs before authentication, so a malformed request gets 400 even without
        // credentials.
        validateRequest(request, client, RequestType.Allocate);
        authenticateRequest(request, client, RequestType.Allocate, key);
        // A client that already has an allocation gets 437.
        if (getAllocation(client) != null)
            throw new AllocationMismatchException();
        RequestedTransport transport = request.getRequestedTransport();
        int lifetime = getLifetime(request);
        String user = (request.getUsernameAttribute() == null) ? null : request.getUsernameAttribute().getValue();
        BaseAllocation a;
        // A TCP relay needs a TCP REQUESTED-TRANSPORT and a request that came over TCP; a TCP
        // request over UDP gets a UDP relay.
        if (transport.getProtocol() == TRANSPORT_TCP && protocol == TransportProtocol.Tcp)
        {
            Socket listener = Socket.listen(ipAddress, 0);
            a = new ListeningAllocation((byte[]) key.getValue(), listener, null, client, user, realm, lifetime,
                    new PeerConnectionCallback(this, this), new PeerAddressCallback(this, this));
        }
        else
        {
            UdpSocket relay = new UdpSocket(ipAddress.contains(":"));
            relay.bind(ipAddress, 0, null);
            a = new RelayAllocation(null, null, (byte[]) key.getValue(), null, relay, null, client, user, realm, lifetime,
                    new RelayResponseCallback(this, this), new ChannelAddressCallback(this, this));
        }
        synchronized (allocations)
        {
            allocations.put(client.toString(), a);
        }
        allocation.setValue(a);
        // A listening allocation opens inline; a relay one becomes the state of a new daemon
        // thread.
        if (a instanceof ListeningAllocation) ((ListeningAllocation) a).open();
        else startThread(new ObjectCallback(this, this), a);

        AllocateResponse response = new AllocateResponse(request.getTransactionId(), true);
        response.addAttribute(new XorRelayedAddress(a.getHost(), a.getPort(), request.getTransactionId()));
        response.addAttribute(new XorMappedAddress(client.getIPAddress(), client.getPort(), request.getTransactionId()));
        response.addAttribute(new LifetimeAttribute(lifetime));
        return response;
    }

    StunMessage processRefreshRequest(TurnRefreshRequest request, TransportAddress client, Holder key) throws Exception
    {
        validateRequest(request, client, RequestType.Refresh);
        authenticateRequest(request, client, RequestType.Refresh, key);
        BaseAllocation a = getAllocation(client);
        if (a == null)
            throw new AllocationMismatchException();
        // An explicit 0 is kept so the refresh ends the allocation; other values are clamped, 30
        // becoming 600 and 7200 becoming 3600.
        int lifetime = (request.getLifetimeAttribute() != null && request.getLifetimeAttribute().getLifetime() == 0) ? 0 : getLifetime(request);
        a.refresh(lifetime);
        TurnRefreshResponse response = new TurnRefreshResponse(request.getTransactionId(), true);
        response.addAttribute(new LifetimeAttribute(lifetime));
        return response;
    }

    StunMessage processCreatePermissionRequest(CreatePermissionRequest request, TransportAddress client, Holder key) throws Exception
    {
        validateRequest(request, client, RequestType.CreatePermission);
        authenticateRequest(request, client, RequestType.CreatePermission, key);
        BaseAllocation a = getAllocation(client);
        if (a == null)
            throw new AllocationMismatchException();
        boolean any = false;
        // Every XOR-PEER-ADDRESS adds a permission by IP alone; a request with none at all gets
        // 400.
        for (StunAttribute at : request.getAttributes())
        {
            if (at instanceof XorPeerAddress)
            {
                a.addPermission(((XorPeerAddress) at).getAddress());
                any = true;
            }
        }
        if (!any)
            throw new BadRequestException();
        return new CreatePermissionResponse(request.getTransactionId(), true);
    }

    StunMessage processChannelBindRequest(ChannelBindRequest request, TransportAddress client, Holder key) throws Exception
    {
        // There is no validateRequest here, so the message class is not checked; authentication
        // runs as for CreatePermission.
        authenticateRequest(request, client, RequestType.CreatePermission, key);
        BaseAllocation a = getAllocation(client);
        if (a == null)
            throw new AllocationMismatchException();
        ChannelNumberAttribute number = request.getChannelNumberAttribute();
        XorPeerAddress peer = request.getXorPeerAddress();
        // A missing CHANNEL-NUMBER gives 0, which fails the range check; the mask reads the number
        // unsigned.
        int channel = (number == null) ? 0 : number.getChannelNumber() & 0xFFFF;
        // Channel numbers run from 0x4000 to 0x7FFF (RFC 5766 section 11).
        if (peer == null || channel < 0x4000 || channel > 0x7FFF
                || !a.bindChannel(channel, new TransportAddress(peer.getAddress(), peer.getPort())))
            throw new BadRequestException();
        return new ChannelBindResponse(request.getTransactionId(), true);
    }

    private int getLifetime(StunMessage request)
    {
        LifetimeAttribute l = request.getLifetimeAttribute();
        int lifetime = (l == null) ? DEFAULT_LIFETIME : l.getLifetime();
        // Clamped to 600 through 3600: none or 100 gives 600, 1200 stays, 5000 gives 3600.
        return Math.max(DEFAULT_LIFETIME, Math.min(lifetime, MAX_LIFETIME));
    }

    /** A request; an Allocate also needs REQUESTED-TRANSPORT, UDP or TCP. 400 otherwise. */
    void validateRequest(StunMessage request, TransportAddress client, RequestType type) throws NamedException
    {
        // Any class but Request gets 400, the code getErrorCode gives NamedException.
        if (request.getMessageType() != MessageClass.Request)
            throw new NamedException();
        if (type == RequestType.Allocate && request instanceof AllocateRequest)
        {
            RequestedTransport transport = request.getRequestedTransport();
            if (transport == null || (transport.getProtocol() != TRANSPORT_UDP && transport.getProtocol() != TRANSPORT_TCP))
                throw new NamedException();
        }
    }

    void authenticateRequest(StunMessage request, TransportAddress client, RequestType type, Holder key) throws NonceRealmError, StaleNonceException
    {
        // Cleared first, so an insecure server or a failed check leaves no key and the response
        // unsigned.
        key.setValue(null);
        if (!secure)
            return;
        UsernameAttribute user = request.getUsernameAttribute();
        Nonce requestNonce = request.getNonce();
        MessageIntegrity integrity = request.getMessageIntegrityAttribute();
        // A missing USERNAME, REALM, NONCE or MESSAGE-INTEGRITY, or a username other than a
        // configured one, gets 401; with none configured any username passes.
        if (user == null || request.getRealm() == null || requestNonce == null || integrity == null
                || (username != null && !username.equals(user.getValue())))
            throw new NonceRealmError();
        // Checked before integrity, so a stale nonce gets 438 even when the integrity is also
        // wrong.
        if (!nonce.equals(requestNonce.getValue()))
            throw new StaleNonceException();
        // The long-term key as the client makes it (MediaSession): username, realm and password.
        byte[] longTermKey = KeyCodec.formatBytes(user.getValue(), realm, password);
        // The key uses the server's realm, not the REALM the client sent; a failed check gets 401.
        if (!integrity.verify(longTermKey))
            throw new NonceRealmError();
        // Set only after every check passes; handleRequest signs the success response with it.
        key.setValue(longTermKey);
    }

    /** The error response of the request's method for the exception, with its ERROR-CODE. */
    StunMessage createErrorResponse(StunMessage request, TransportAddress client, Exception error)
    {
        try
        {
            // Built for the request's class with the error response class and the request's
            // transaction ID.
            StunMessage response = StunMessage.createMessageForClass(request.getClass(), MessageClass.ErrorResponse, request.getTransactionId());
            // Matches the exact class: NamedException gives 400, and any class outside the table,
            // subclasses included, gives 500.
            int code = StunErrorBase.getErrorCode(error.getClass());
            // A refusal's own reason (a cancelled event's) is kept; anything else gets the code's phrase.
            response.addAttribute(new ErrorCodeAttribute(code, error instanceof StunErrorBase && error.getMessage() != null ? error.getMessage() : getReasonPhrase(code)));
            // Challenges carry REALM and the current NONCE so the client can retry with
            // credentials.
            if (code == 401 || code == 438)
            {
                response.addAttribute(new Realm(realm));
                response.addAttribute(new Nonce(nonce));
            }
            return response;
        }
        catch (Exception ex)
        {
            // A failure while building gives null, and the caller then sends nothing.
            return null;
        }
    }

    /** The reason phrase of an error code (RFC 5389 section 15.6, RFC 5766 section 15, RFC 6062 section 6.3). */
    static String getReasonPhrase(int code)
    {
        // The same codes getErrorCode knows; 500 and any other code get the default.
        switch (code)
        {
            case 300: return "Try Alternate";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 420: return "Unknown Attribute";
            case 437: return "Allocation Mismatch";
            case 438: return "Stale Nonce";
            case 446: return "Connection Already Exists";
            case 447: return "Connection Timeout or Failure";
            case 487: return "Role Conflict";
            default: return "Server Error";
        }
    }

    // Events

    /** False when a handler cancelled the event. */
    boolean raiseBeforeEvent(CheckEventType type, TransportProtocol protocol, ProbeSession probe)
    {
        // Dispatches like an After event; the answer is the probe's cancelled flag once every
        // handler has run.
        raiseAfterEvent(type, protocol, probe);
        return !probe.isCancelled();
    }

    void raiseAfterEvent(CheckEventType type, TransportProtocol protocol, ProbeSession probe)
    {
        probe.setState(type);
        Callback2[] handlers;
        synchronized (eventHandlers)
        {
            // Handlers run on a snapshot outside the lock, so one may call addOnEvent without
            // disturbing this loop.
            handlers = eventHandlers.toArray(new Callback2[0]);
        }
        for (Callback2 h : handlers)
        {
            try
            {
                h.invoke(probe);
            }
            catch (Exception ex)
            {
                // A failing handler is logged and the rest still run; the failure alone does not
                // cancel the event.
                Log2.logError(StringUtils.format("TURN server event handler failed. {0}", ex.getMessage()));
            }
        }
    }
}
