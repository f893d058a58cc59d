/*
 * Serves one client TCP connection of a TURN relay: it receives bytes from either a Socket or a
 * VirtualTcpSocket, parses STUN requests and answers them through the owning TurnServer. A
 * connection starts as Unknown and becomes Control after an allocate request or ClientData after a
 * connection-bind request; refresh, create-permission and connect requests are accepted only on
 * Control. A connect request opens an outbound connection to a peer through the listening
 * allocation and registers this connection under a random id. A second client connection then
 * binds with that id, and its raw bytes go to a callback tied to the control connection. start
 * must be called to begin receiving.
 */
package app.transport;

import app.network.Callback2;
import app.network.ByteArrays2;
import app.network.Holder;
import app.network.Log2;
import app.network.LinkTimeout;
import app.network.Socket;
import app.network.StringUtils;
import app.network.SynchronizedMapHolder;
import app.network.ByteBuffer2;
import app.network.ByteCounter;
import app.network.Message;
import app.network.ReceiveEvent;
import app.network.ConnectFailureEvent;
import app.network.ConnectSuccessEvent;
import app.network.ReceiveSuccessEvent;
import app.network.ReceiveFailureEvent;
import app.network.ReceiveDataEvent;

class TurnTcpConnection extends SynchronizedMapHolder
{
    /**
     * Owning server; it validates and authenticates requests, builds responses and error
     * responses, and stores connections by connection id.
     */
    private TurnServer context;
    /**
     * Set by a successful allocate only when the allocation is a ListeningAllocation;
     * handleConnect requires it and sends the outbound peer connect through it.
     */
    private ListeningAllocation serverConnection;

    /**
     * The constructor reads addresses from socket when it is non-null and from tcpSocket
     * otherwise, so at least one must be non-null; every later socket operation follows the same
     * preference.
     */
    private Socket socket;
    private VirtualTcpSocket tcpSocket;
    /**
     * Guarded by lock10, so the body of start runs at most once no matter how many threads call
     * it.
     */
    private boolean started = false;
    private Object lock10 = new Object();


    /**
     * Unknown, Control or ClientData; decides which requests are accepted and whether handleData
     * parses STUN or passes raw bytes on.
     */
    private PacketType state;

    /**
     * Built from the socket's remote IP and port; used in log text and passed to the server for
     * validation, authentication and error responses.
     */
    private TransportAddress relayAddress;
    /**
     * Built from the socket's local IP and port; passed to processAllocateRequest.
     */
    private TransportAddress remoteAddress;
    /**
     * Non-null while a connect is pending or established; handleConnect refuses a new connect
     * until it is null again.
     */
    private TransportAddress peerAddress;
    /**
     * Holds the connection id handed out for a connect request, -1 when there is none; it is sent
     * in ConnectionIdAttribute and used as the key in the server's connection table.
     */
    private long timeoutMillis;

    /**
     * Created once in the constructor and attached to the single pendingReceive, so every receive
     * reports through the same callbacks.
     */
    private Callback2 connectCallback;
    private Callback2 acceptCallback;
    private Callback2 receiveCallback;

    /**
     * Built on the first receive and reused by every later receive on this connection.
     */
    private ReceiveEvent pendingReceive = null;

    /**
     * Holds bytes that do not yet form a complete STUN message; only used while the state is not
     * ClientData.
     */
    private ByteBuffer2 buffer = new ByteBuffer2();
    /**
     * Set through setDataCallback, which is only allowed on a ClientData connection; receives raw
     * bytes from handleData.
     */
    private Callback2 dataCallback;

    /**
     * Started when a peer connect succeeds; attachPeer accepts a data connection only while this
     * is non-null and stop returns true, and onPeerTimeout clears it.
     */
    private LinkTimeout timer = null;
    /**
     * On a control connection, the ClientData connection that attachPeer bound to it.
     */
    private TurnTcpConnection peerConnection;

    // Accessors used by the callback classes of this package

    static void access$3200(TurnTcpConnection connection, StunMessage message)
        throws Exception
    {
        // Static bridges let the invoker classes reach members of this class; each passes its
        // arguments on unchanged.
        connection.forwardMessage(message);
    }

    static void access$3300(TurnTcpConnection connection, ConnectFailureEvent e)
        throws Exception
    {
        connection.handleConnectFailure(e);
    }

    static void access$3400(TurnTcpConnection connection, ConnectSuccessEvent e)
        throws Exception
    {
        connection.handleConnectionEstablished(e);
    }

    static void access$3500(TurnTcpConnection connection, ReceiveSuccessEvent e)
    {
        connection.onReceiveReady(e);
    }

    static void access$3600(TurnTcpConnection connection, ReceiveFailureEvent e)
    {
        connection.onDataSent(e);
    }

    static void access$3700(TurnTcpConnection connection, ReceiveDataEvent e)
    {
        connection.onDataReceived(e);
    }

    static void access$3800(TurnTcpConnection connection, Object s)
    {
        connection.onPeerTimeout(s);
    }

    static void access$3900(TurnTcpConnection connection, byte[] data)
        throws Exception
    {
        connection.checkControlData(data);
    }

    private void receiveWhenIdle()
    {
        // Checking for closure first means no new receive is posted on a socket that is already
        // closed.
        if(!isClosed())
        {
            receiveOnServerSocket();
        }
    }

    public TransportAddress getRelayAddress()
    {
        return relayAddress;
    }

    public long getTimeout()
    {
        return timeoutMillis;
    }

    /**
     * True once the socket in use is closed; receiving stops then.
     */
    public boolean isClosed()
    {
        // True if whichever socket is set reports closed; if neither is set it returns false.
        return (this.getSocket() != null && this.getSocket().isClosed()) || (this.getTcpSocket() != null && this.getTcpSocket().isClosed());
    }

    public TransportAddress getPeerAddress()
    {
        return peerAddress;
    }

    public TurnServer getContext()
    {
        return context;
    }

    public TransportAddress getRemoteAddress()
    {
        return remoteAddress;
    }

    public Socket getSocket()
    {
        return socket;
    }

    public PacketType getState()
    {
        return state;
    }

    public VirtualTcpSocket getTcpSocket()
    {
        return tcpSocket;
    }

    void handleConnectFailure(ConnectFailureEvent r)
        throws Exception
    {
        // The event's state is the ConnectRequestState that handleConnect placed in the outbound
        // Message.
        ConnectRequestState ctx = (ConnectRequestState)(r.getState());
        ConnectRequest q = ctx.getRequest();

        if(r.isTimedOut())
        {
            Log2.logFatal("Could not process TCP connect request for {0} to {1} - connection timed out.", new String[]
            {
                this.getRelayAddress().toString(),
                this.getPeerAddress().toString()
            });
        }
        else
        {
            Log2.logFatal("Could not process TCP connect request for {0} to {1} - connection failed ({2}).", new String[]
            {
                this.getRelayAddress().toString(),
                this.getPeerAddress().toString(),
                r.getException().getMessage()
            });
        }

        // Clearing the peer address and id lets this control connection accept another connect
        // request.
        this.setPeerAddress(null);
        this.setTimeout(-1L);

        // The original connect request is answered with an error response, which finishConnect
        // delivers.
        ctx.setResponse(this.getContext().createErrorResponse(q, this.getRelayAddress(), new ConnectionTimeoutOrFailureException()));
        this.finishConnect(ctx);
    }

    /**
     * Starts receiving on the connection; only the first call does.
     */
    public void start()
    {
        // Don't do anything if this has already been called

        synchronized(lock10)
        {
            // The check and the set happen under lock10, so only one caller gets past; receiving
            // begins outside the lock.
            if(started)
            {
                return;
            }
            started = true;
        };

        this.receiveWhenIdle();
    }

    void handleConnectionEstablished(ConnectSuccessEvent r)
        throws Exception
    {
        ConnectRequestState ctx = (ConnectRequestState)(r.getState());
        ConnectRequest q = ctx.getRequest();

        if(Log2.isDebugEnabled())
        {
            Log2.logError("Processed TCP connect request from {0} to {1}.", new String[]
            {
                this.getRelayAddress().toString(),
                this.getPeerAddress().toString()
            });
        }

        // The success response carries the connection id that a later connection-bind request must
        // present.
        ConnectResponse response = new ConnectResponse(q.getTransactionId(), true);
        response.addAttribute(new ConnectionIdAttribute(this.getTimeout()));

        ctx.setResponse(response);
        // Registering under the id lets handleConnectionBind on another connection find this one
        // through tryGetConnection.
        this.getContext().addConnection(this.getTimeout(), this);

        timer = new LinkTimeout(new ObjectInvoker(this, this), null);

        // 30000 ms is 30 seconds; attachPeer only succeeds if it can still stop this timer.
        timer.start(30000);

        this.finishConnect(ctx);
    }

    /**
     * Processes one parsed STUN request and hands the response, or null, to callback. Each branch
     * checks the connection state, raises the before event, processes the request, then raises the
     * after event. responseKey receives the integrity key from authentication. Any exception
     * becomes an error response unless the message is an indication. Connect requests return early
     * because their response comes later through finishConnect.
     */
    private void handleRequest(StunMessage n, Callback2 callback)
        throws Exception
    {
        StunMessage response = null;

        byte[] responseKey = null;
        ProbeSession probe = null;
        Exception error = null;

        try
        {
            // Process the stun request based on the specific packet type

            probe = new ProbeSession(this.getContext(), this.getRelayAddress());

            if(n instanceof AllocateRequest)
            {
                // Allocate requests are only accepted on connections whose type is not yet known

                if(Log2.isDebugEnabled())
                {
                    Log2.logError("Processing TCP allocate request from {0}.", new String[]
                        {
                            this.getRelayAddress().toString()
                        });
                }

                PacketType state = this.getState();
                // A null state counts as not Unknown, so it is refused too.
                if((state==null ? state == app.transport.PacketType.Unknown : state.equals(app.transport.PacketType.Unknown)) != true)
                {
                    // The wrong state is thrown here and caught below, which produces an error
                    // response to the client.
                    throw new NamedException();
                }

                // Mark the connection as control

                this.setState(PacketType.Control);

                probe.setEventArgs(new AllocateEventArgs(n));

                // When a before-event handler returns false, the client gets an error response
                // built from the probe's error and no processing happens.
                if(this.getContext().raiseBeforeEvent(CheckEventType.BeforeAllocate, TransportProtocol.Tcp, probe) == true)
                {
                    Holder k = new Holder(null);
                    Holder cred = new Holder(null);

                    AllocateRequest request = (AllocateRequest)(n);
                    // processAllocateRequest fills k with the integrity key and cred with the
                    // allocation it created.
                    response = this.getContext().processAllocateRequest(request, TransportProtocol.Tcp, this.getRemoteAddress(), null, null, this.getRelayAddress(), k, cred);

                    responseKey = (byte[])(k.getValue());

                    BaseAllocation alloc = (BaseAllocation)(cred.getValue());

                    try
                    {
                        // Only a ListeningAllocation is kept; without it handleConnect throws
                        // AllocationMismatchException.
                        if(alloc instanceof ListeningAllocation)
                        {
                            this.serverConnection = (ListeningAllocation)(alloc);
                        }

                        probe.setEventArgs(new AllocateEventArgs(n, response));

                        this.getContext().raiseAfterEvent(CheckEventType.AfterAllocate, TransportProtocol.Tcp, probe);

                        if(Log2.isDebugEnabled())
                        {
                            Log2.logError("Processed TCP allocate request from {0}.", new String[]
                                {
                                    this.getRelayAddress().toString()
                                });
                        }
                    }
                    catch(Exception ex)
                    {
                        // Errors from after-event handling are recorded, and the response already
                        // built is replaced with an error response further down for anything but
                        // an indication.
                        error = ex;
                    }
                }
                else
                {
                    response = this.getContext().createErrorResponse(n, this.getRelayAddress(), probe.getError());
                }
            }
            else if(n instanceof TurnRefreshRequest)
            {
                // Refresh requests are only accepted on control connections

                if(Log2.isDebugEnabled())
                {
                    Log2.logError("Processing TCP refresh request from {0}.", new String[]
                        {
                            this.getRelayAddress().toString()
                        });
                }

                PacketType state = this.getState();
                // Refresh, create-permission and connect requests each require the Control state
                // that an earlier allocate set.
                if((state==null ? state == app.transport.PacketType.Control : state.equals(app.transport.PacketType.Control)) != true)
                {
                    throw new NamedException();
                }

                probe.setEventArgs(new RefreshEventArgs(n));

                if(this.getContext().raiseBeforeEvent(CheckEventType.BeforeRefresh, TransportProtocol.Tcp, probe) == true)
                {
                    Holder k = new Holder(null);

                    TurnRefreshRequest request = (TurnRefreshRequest)(n);
                    response = this.getContext().processRefreshRequest(request, this.getRelayAddress(), k);

                    responseKey = (byte[])(k.getValue());

                    try
                    {
                        probe.setEventArgs(new RefreshEventArgs(n, response));

                        this.getContext().raiseAfterEvent(CheckEventType.AfterRefresh, TransportProtocol.Tcp, probe);

                        if(Log2.isDebugEnabled())
                        {
                            Log2.logError("Processed TCP refresh request from {0}.", new String[]
                            {
                                this.getRelayAddress().toString()
                            });
                        }
                    }
                    catch(Exception ex)
                    {
                        error = ex;
                    }
                }
                else
                {
                    response = this.getContext().createErrorResponse(n, this.getRelayAddress(), probe.getError());
                }
            }
            else if(n instanceof CreatePermissionRequest)
            {
                // Create-permission requests are only accepted on control connections

                if(Log2.isDebugEnabled())
                {
                    Log2.logError("Processing TCP create-permission request from {0}.", new String[]
                        {
                            this.getRelayAddress().toString()
                        });
                }

                PacketType state = this.getState();
                if((state==null ? state == app.transport.PacketType.Control : state.equals(app.transport.PacketType.Control)) != true)
                {
                    throw new NamedException();
                }

                probe.setEventArgs(new CreatePermissionEventArgs(n));

                if(this.getContext().raiseBeforeEvent(CheckEventType.BeforeCreatePermission, TransportProtocol.Tcp, probe) == true)
                {
                    Holder k = new Holder(null);

                    CreatePermissionRequest request = (CreatePermissionRequest)(n);
                    response = this.getContext().processCreatePermissionRequest(request, this.getRelayAddress(), k);

                    responseKey = (byte[])(k.getValue());

                    try
                    {
                        probe.setEventArgs(new CreatePermissionEventArgs(n, response));

                        this.getContext().raiseAfterEvent(CheckEventType.AfterCreatePermission, TransportProtocol.Tcp, probe);

                        if(Log2.isDebugEnabled())
                        {
                            Log2.logError("Processed TCP create-permission request from {0}.", new String[]
                                {
                                    this.getRelayAddress().toString()
                                });
                        }
                    }
                    catch(Exception ex)
                    {
                        error = ex;
                    }
                }
                else
                {
                    response = this.getContext().createErrorResponse(n, this.getRelayAddress(), probe.getError());
                }
            }
            else if(n instanceof ConnectRequest)
            {
                // Connect requests are only accepted on control connections

                if(Log2.isDebugEnabled())
                {
                    Log2.logError("Processing TCP connect request from {0}.", new String[]
                        {
                            this.getRelayAddress().toString()
                        });
                }

                PacketType state = this.getState();
                if((state==null ? state == app.transport.PacketType.Control : state.equals(app.transport.PacketType.Control)) != true)
                {
                    throw new NamedException();
                }

                probe.setEventArgs(new ConnectEventArgs(n));

                if(this.getContext().raiseBeforeEvent(CheckEventType.BeforeConnect, TransportProtocol.Tcp, probe) == true)
                {
                    // The state object carries the request, probe and callback, so the
                    // asynchronous connect result can raise AfterConnect and reply without this
                    // stack frame.
                    ConnectRequestState ctx = new ConnectRequestState();
                    ctx.setRequest((ConnectRequest)(n));
                    ctx.setResponse(null);
                    ctx.setProbeSession(probe);
                    ctx.setCallback(callback);

                    Holder k = new Holder(null);
                    // If handleConnect throws, the outer catch turns the exception into an
                    // immediate error response; otherwise the reply waits for the connect outcome.
                    this.handleConnect(ctx, k);
                    responseKey = (byte[])(k.getValue());

                    // The response is delivered asynchronously once the peer connection completes
                    return;
                }
                else
                {
                    response = this.getContext().createErrorResponse(n, this.getRelayAddress(), probe.getError());
                }
            }
           else if(n instanceof ConnectionBindRequest)
            {
                // Connection-bind requests are only accepted on connections whose type is not yet known

                if(Log2.isDebugEnabled())
                {
                    Log2.logError("Processing TCP connection-bind request from {0}.", new String[]
                        {
                            this.getRelayAddress().toString()
                        });
                }

                PacketType state = this.getState();
                // Connection-bind also requires Unknown, so a connection becomes either control or
                // data, never both.
                if((state==null ? state == app.transport.PacketType.Unknown : state.equals(app.transport.PacketType.Unknown)) != true)
                {
                    throw new NamedException();
                }

                // Mark the connection as a data connection
                this.setState(PacketType.ClientData);

                // ClientData is set before handleConnectionBind runs, which lets attachPeer's
                // setDataCallback call on this connection pass its state check.
                probe.setEventArgs(new ConnectionBindEventArgs(n));

                if(this.getContext().raiseBeforeEvent(CheckEventType.BeforeConnectionBind, TransportProtocol.Tcp, probe) == true)
                {
                    Holder k = new Holder(null);

                    ConnectionBindRequest request = (ConnectionBindRequest)(n);
                    response = this.handleConnectionBind(request, k);

                    responseKey = (byte[])(k.getValue());

                    try
                    {
                        probe.setEventArgs(new ConnectionBindEventArgs(n, response));

                        this.getContext().raiseAfterEvent(CheckEventType.AfterConnectionBind, TransportProtocol.Tcp, probe);

                        if(Log2.isDebugEnabled())
                        {
                            Log2.logError("Processed TCP connection-bind request from {0}.", new String[]
                            {
                                this.getRelayAddress().toString()
                            });
                        }
                    }
                    catch(Exception ex)
                    {
                        error = ex;
                    }
                }
                else
                {
                    response = this.getContext().createErrorResponse(n, this.getRelayAddress(), probe.getError());
                }
            }
        }
        catch(Exception ex)
        {
            // Discarding any partial response ensures that only an error response or null reaches
            // the callback.
            error = ex;
            response = null;
        }

        // A response is signed only when no error occurred and authentication produced a key; the
        // integrity attribute is added before the fingerprint.
        if(error == null && responseKey != null)
        {
            try
            {
                response.addAttribute(new MessageIntegrity(responseKey));
                response.addAttribute(new FingerprintAttribute());
            }
            catch(Exception ex)
            {
                error = ex;
            }
        }

        if(error != null)
        {
            // Indications get no error response

            MessageClass cls = n.getMessageType();
            // A null message class counts as non-indication and gets an error response; an
            // indication keeps whatever response it had, which is null if the outer catch ran.
            if((cls==null ? cls != app.transport.MessageClass.Indication : !cls.equals(app.transport.MessageClass.Indication)))
            {
                response = this.getContext().createErrorResponse(n, this.getRelayAddress(), error);
            }
        }

        // The callback receives null for message types none of the branches handle.
        callback.invoke(response);
    }

    void handleData(byte[] data)
        throws Exception
    {
        PacketType state = this.getState();
        // Any state but ClientData takes the STUN parsing path, including Unknown before the first
        // request.
        if((state==null ? state == app.transport.PacketType.ClientData : state.equals(app.transport.PacketType.ClientData)) != true)
        {
            // Add data to the buffer

            buffer.append(data);

            // Only signal when a complete stun message is parsed

            ByteCounter counter = new ByteCounter(0);

            // parseWithOffset returns null while the buffered bytes are incomplete, and counter
            // reports how many bytes the parsed message used.
            StunMessage message = StunMessage.parseWithOffset(buffer.toArray(), counter);
            int messageLength = counter.getValue();

            if(message != null)
            {
                // Remove it from the incoming byte array

                buffer.removeRange(0, messageLength);

                this.handleRequest(message, new StunMessageInvoker(this, this));
            }
        }
        else
        {
            // Forward the data as-is to the client data callback

            if(dataCallback != null)
            {
                // Until attachPeer sets a callback, bytes arriving on a ClientData connection are
                // dropped.
                dataCallback.invoke(data);
            }
        }
    }

    void forwardMessage(StunMessage n)
        throws Exception
    {
        // A null response, such as for an unhandled message, sends nothing.
        if(n != null)
        {
            // Forward the message out on the appropriate socket

            this.sendMessage(n);
        }
    }

    private StunMessage handleConnectionBind(ConnectionBindRequest w, Holder k)
        throws Exception
    {
        StunMessage response = null;

        // Bind requests are validated and authenticated as RequestType.Allocate; authentication
        // puts the integrity key into k.
        this.getContext().validateRequest(w, this.getRelayAddress(), RequestType.Allocate);
        this.getContext().authenticateRequest(w, this.getRelayAddress(), RequestType.Allocate, k);

        // Read-in the connection id

        ConnectionIdAttribute ida = w.getConnectionIdAttribute();
        if(ida != null)
        {
            Holder clientDataConnection = new Holder(null);
            boolean connectionFound = this.getContext().tryGetConnection(ida.getConnectionId(), clientDataConnection);
            // The connection stored under the id is the control connection that
            // handleConnectionEstablished registered.
            TurnTcpConnection z = (TurnTcpConnection)(clientDataConnection.getValue());

            // Check if the connection exists

            if(connectionFound == true)
            {
                // Make sure the connections belong together

                if(z.attachPeer(this) == true)
                {
                    response = new ConnectionBindResponse(w.getTransactionId(), true);
                }
                else
                {
                    // This occurs when no connect request is waiting for a data connection

                    throw new NamedException();
                }
            }
            else
            {
                // A missing id attribute, an unknown id, or a control connection that is not
                // waiting each end in NamedException, which handleRequest turns into an error
                // response.
                throw new NamedException();
            }
        }
        else
        {
            throw new NamedException();
        }

       return response;
    }

    /**
     * Starts an asynchronous TCP connect to the requested peer through the listening allocation.
     * Only one peer is allowed at a time. The result arrives through ConnectionEstablishedInvoker or
     * ConnectFailureInvoker with ctx as state.
     */
    private void handleConnect(ConnectRequestState ctx, Holder responseKey)
        throws NamedException, ConnectionAlreadyExistsException, AllocationMismatchException, NonceRealmError, StaleNonceException
    {
        ConnectRequest q = ctx.getRequest();
        this.getContext().validateRequest(q, this.getRelayAddress(), RequestType.Allocate);
        this.getContext().authenticateRequest(q, this.getRelayAddress(), RequestType.Allocate, responseKey);

        // Connect needs the listening allocation kept by an earlier allocate; without it the
        // request fails with AllocationMismatchException.
        if(serverConnection == null)
        {
            throw new AllocationMismatchException();
        }

        XorPeerAddress peer = q.getXorPeerAddress();
        if(peer != null)
        {
            TransportAddress address = new TransportAddress(peer.getAddress(), peer.getPort());

            // Only one peer is allowed at a time; a second connect while peerAddress is set throws
            // ConnectionAlreadyExistsException.
            if(this.getPeerAddress() == null)
            {
                // The peer address is set before sending, so a connect request that arrives while
                // this one is pending is refused.
                this.setPeerAddress(address);

                // Random value, later sent back to the client in the connection id attribute

                this.setTimeout(ByteArrays2.toLong(CryptoUtils.randomBytes(4), 0));

                // Connect to the peer

                Message ad = new Message(this.getPeerAddress().getIPAddress(), this.getPeerAddress().getPort(), ctx);
                // The outbound connect gets 30000 ms; its outcome reaches
                // handleConnectionEstablished or handleConnectFailure with ctx as state.
                ad.setTimeout(30000);
                ad.setSuccessCallback(new ConnectionEstablishedInvoker(this, this));
                ad.setFailureCallback(new ConnectFailureInvoker(this, this));

                // Send it off

                serverConnection.send(ad);
            }
            else
            {
                if(Log2.isInfoEnabled())
                {
                    Log2.logFatal("Could not process TCP connect request for {0} to {1} - connection already exists to {2}.", new String[]
                    {
                        this.getRelayAddress().toString(),
                        address.toString(),
                        this.getPeerAddress().toString()
                    });
                }

                throw new ConnectionAlreadyExistsException();
            }
        }
        else
        {
            throw new NamedException();
        }
    }

    private void finishConnect(ConnectRequestState ctx)
    {
        // Both connect outcomes meet here: the probe gets the final response, AfterConnect is
        // raised, and the stored callback sends the reply.
        ctx.getProbeSession().setEventArgs(new ConnectEventArgs(ctx.getRequest(), ctx.getResponse()));

        this.getContext().raiseAfterEvent(CheckEventType.AfterConnect, TransportProtocol.Tcp, ctx.getProbeSession());

        if(Log2.isDebugEnabled())
        {
            Log2.logError("Processed TCP connect request from {0}.", new String[]
            {
                this.getRelayAddress().toString()
            });
        }

        ctx.getCallback().invoke(ctx.getResponse());
    }

    private void receiveOnServerSocket()
    {
        try
        {
            // The ReceiveEvent is built lazily once and reused, so all receives share the same
            // three callbacks.
            if(pendingReceive == null)
            {
                ReceiveEvent ra = new ReceiveEvent(null);

                ra.setOnSuccess(connectCallback);
                ra.setOnFailure(acceptCallback);
                ra.setOnComplete(receiveCallback);

                pendingReceive = ra;
            }

            if(this.getSocket() != null)
            {
                this.getSocket().receiveAsync(pendingReceive);
            }
            else
            {
                this.getTcpSocket().receiveAsync(pendingReceive);
            }
        }
        catch(Exception ex)
        {
            // A failed receive closes the socket in use, which makes isClosed true and stops
            // further receives.
            if(Log2.isDebugEnabled())
            {
                Log2.logWarn(StringUtils.format("Could not receive on server TCP socket. {0}", (Object) ex.getMessage()));
            }

            if(this.getSocket() != null)
            {
                this.getSocket().close();
            }
            else
            {
                this.getTcpSocket().close();
            }
        }
    }

    void onReceiveReady(ReceiveSuccessEvent e)
    {
        // Starts the next receive after one finishes, so the connection keeps reading until its
        // socket closes.
        if(!this.isClosed())
        {
            this.receiveWhenIdle();
        }
    }

    void onPeerTimeout(Object s)
    {
        if(Log2.isInfoEnabled())
        {
            Log2.logFatal("Peer data connection from {0} to {1} has timed out and is being removed.", new String[]
            {
                this.getRelayAddress().toString(),
                this.getPeerAddress().toString()
            });
        }

        // Clearing the peer address and id allows a new connect, and clearing the timer makes a
        // later attachPeer return false.
        this.setPeerAddress(null);
        this.setTimeout(-1L);

        this.timer = null;
    }

    void onDataSent(ReceiveFailureEvent e)
    {

    }

    void onDataReceived(ReceiveDataEvent e)
    {
        try
        {
            // Any exception from parsing, request handling or the data callback is dropped here,
            // so it never reaches the socket callback.
            this.handleData(e.getData());
        }
        catch(Exception ex)
        {
        }
    }

    private void checkControlData(byte[] data)
        throws Exception
    {
        PacketType state = this.getState();
        // A null state is treated as not Control and throws.
        if((state==null ? state == app.transport.PacketType.Control : state.equals(app.transport.PacketType.Control)) != true)
        {
            throw new Exception("Only control connections can relay data to a peer connection.");
        }
    }

    private void sendMessage(StunMessage sm)
        throws Exception
    {
        // Get the byte to send and send it

        if(this.getSocket() != null)
        {
            // The message is encoded and sent on socket when set, otherwise on tcpSocket.
            this.getSocket().send(sm.encode());
        }
        else
        {
            this.getTcpSocket().send(sm.encode());
        }

    }

    private void setRelayAddress(TransportAddress a)
    {
        this.relayAddress = a;
    }

    private void setTimeout(long value)
    {
        this.timeoutMillis = value;
    }

    private void setPeerAddress(TransportAddress a)
    {
        this.peerAddress = a;
    }

    private void setContext(TurnServer value)
    {
        this.context = value;
    }

    private void setRemoteAddress(TransportAddress a)
    {
        this.remoteAddress = a;
    }

    private void setSocket(Socket value)
    {
        this.socket = value;
    }

    private void setState(PacketType value)
    {
        this.state = value;
    }

    private void setTcpSocket(VirtualTcpSocket value)
    {
        this.tcpSocket = value;
    }

    public TurnTcpConnection(TurnServer owner, Socket socket, VirtualTcpSocket tcpSocket)
    {
        this.setContext(owner);
        this.setSocket(socket);
        this.setTcpSocket(tcpSocket);

        // Set connection state to unknown until the first allocate or connection-bind request comes through

        this.setState(PacketType.Unknown);
        // -1 marks that no connection id has been given out yet.
        this.setTimeout(-1L);

        this.setRelayAddress((socket != null) ? new TransportAddress(socket.getRemoteIPAddress(), socket.getRemotePort())
                : new TransportAddress(tcpSocket.getRemoteAddress(), tcpSocket.getRemotePort()));

        this.setRemoteAddress((socket != null) ? new TransportAddress(socket.getLocalIPAddress(), socket.getLocalPort())
                : new TransportAddress(tcpSocket.getLocalAddress(), tcpSocket.getLocalPort()));

        this.setPeerAddress(null);

        // The callbacks are created once here and reused by every receive.
        connectCallback = new DataReceivedInvoker(this, this);
        acceptCallback = new DataSentInvoker(this, this);
        receiveCallback = new ReceiveReadyInvoker(this, this);
    }

    public void setDataCallback(Callback2 callback)
        throws Exception
    {
        // Make sure the connection is designated as client data

        PacketType state = this.getState();
        // Only a ClientData connection may take a data callback; any other state throws.
        if((state==null ? state == app.transport.PacketType.ClientData : state.equals(app.transport.PacketType.ClientData)) != true)
        {
            throw new Exception("Only client data connections can be updated with a client data callback.");
        }

        dataCallback = callback;
    }

    /**
     * Called on the control connection with the binding data connection. It throws unless this is
     * Control, and returns false when the timer is missing or already stopped. On success it keeps
     * the data connection and gives it a ByteArrayInvoker bound to this connection, so bytes from
     * the data side are delivered here.
     */
    public boolean attachPeer(TurnTcpConnection z)
        throws Exception
    {
        boolean result = false;

        // Make sure the connection is designated as control

        PacketType state = this.getState();
        if((state==null ? state == app.transport.PacketType.Control : state.equals(app.transport.PacketType.Control)) != true)
        {
            throw new Exception("Only control connections can be updated with a client data connection.");
        }

        // Stopping the timer claims the waiting connect, so once stop succeeds a later timeout
        // cannot clear it.
        if(timer != null && timer.stop() == true)
        {
            // Keep the client data connection

            this.peerConnection = z;

            // Receive its data through this control connection

            this.peerConnection.setDataCallback(new ByteArrayInvoker(this, this));

            result = true;
        }

        return result;
    }
}
