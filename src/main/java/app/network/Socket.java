/*
 * Wraps either a connected java.net.Socket or a listening ServerSocket, and runs each blocking
 * operation on its own daemon thread so the caller returns at once. Accept loops until close and
 * hands each new connection to the accept callback as a new Socket. Connect, receive and send each
 * do one operation and then report. The volatile closed flag is shared between close and these
 * threads: once it is set, the accept loop stops and its failure report is skipped. Results reach
 * the caller only through the callbacks on the request object.
 */
package app.network;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * A TCP socket with the asynchronous calls of the virtual TCP socket: accept, connect, receive
 * and send each run on their own thread and report through the request's callbacks (failure,
 * then success in every case; accepted sockets and received data through their own callbacks).
 */
public class Socket {

    /**
     * Set for a connected socket, or set later by connectAsync when there is no listener; receive,
     * send and the address getters use it.
     */
    private java.net.Socket socket;
    /**
     * Set only for a listening socket; acceptAsync needs it, and connectAsync binds outgoing
     * connections to its address.
     */
    private ServerSocket server;
    private volatile boolean accepting;
    private volatile boolean closed;

    public Socket(java.net.Socket socket) {
        this.socket = socket;
    }

    public Socket(ServerSocket server) {
        this.server = server;
    }

    /** A socket listening on the given address and port. */
    public static Socket listen(String address, int port) throws Exception {
        ServerSocket server = new ServerSocket();
        // Set before bind because the option has no effect once the socket is bound; it lets a
        // restarted listener reuse a port still in TIME_WAIT.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        return new Socket(server);
    }

    public void acceptAsync(final Acceptor acceptor) {
        // Set on the caller's thread, so isAccepting is already true when this method returns,
        // before the thread runs.
        accepting = true;
        start(new Runnable() {
            public void run() {
                try {
                    ReadyEvent ready = new ReadyEvent();
                    ready.setState(acceptor.getState());
                    ready.setTag(acceptor.getTag());
                    // This success means the loop is about to start accepting, not that any
                    // connection has arrived.
                    if (acceptor.getSuccessCallback() != null) acceptor.getSuccessCallback().invoke(ready);
                    while (!closed) {
                        // Blocks until a client connects; closing the server makes this throw,
                        // which ends the loop through the catch.
                        java.net.Socket accepted = server.accept();
                        AcceptEvent e = new AcceptEvent();
                        e.setState(acceptor.getState());
                        e.setTag(acceptor.getTag());
                        e.setSocket(new Socket(accepted));
                        if (acceptor.getAcceptCallback() != null) acceptor.getAcceptCallback().invoke(e);
                    }
                } catch (Exception ex) {
                    // A throw caused by close is expected, so it is reported only when the socket
                    // was not closed.
                    if (!closed && acceptor.getFailureCallback() != null) {
                        StatusEvent e = new StatusEvent();
                        e.setState(acceptor.getState());
                        e.setTag(acceptor.getTag());
                        e.setException(ex);
                        acceptor.getFailureCallback().invoke(e);
                    }
                } finally {
                    accepting = false;
                }
            }
        });
    }

    /** Connects a new socket, from this listening socket's address, to the message's host and port. */
    public void connectAsync(final Message message) {
        start(new Runnable() {
            public void run() {
                try {
                    java.net.Socket s = new java.net.Socket();
                    s.setReuseAddress(true);
                    // Port 0 lets the system pick a free port on the listener's address.
                    if (server != null) s.bind(new InetSocketAddress(server.getInetAddress(), 0));
                    // A negative timeout is raised to 0, which connect treats as no limit; for
                    // example, a timeout of -1 waits until the connection succeeds or fails.
                    s.connect(new InetSocketAddress(message.getHost(), message.getPort()), Math.max(0, message.getTimeout()));
                    // Without a listener this object becomes the connected socket itself; with
                    // one, only the event's new Socket holds the connection.
                    if (server == null) socket = s;
                    ConnectSuccessEvent e = new ConnectSuccessEvent();
                    e.setState(message.getState());
                    e.setTag(message.getTag());
                    e.setSocket(new Socket(s));
                    if (message.getSuccessCallback() != null) message.getSuccessCallback().invoke(e);
                } catch (Exception ex) {
                    ConnectFailureEvent e = new ConnectFailureEvent();
                    e.setState(message.getState());
                    e.setTag(message.getTag());
                    e.setException(ex);
                    // Only a connect timeout sets timedOut; a refused or unreachable host reports
                    // false.
                    e.setTimedOut(ex instanceof java.net.SocketTimeoutException);
                    if (message.getFailureCallback() != null) message.getFailureCallback().invoke(e);
                } finally {
                    // Runs after success or failure alike, so complete is reported once for each
                    // call.
                    if (message.getCompleteCallback() != null) {
                        ConnectCompleteEvent e = new ConnectCompleteEvent();
                        e.setState(message.getState());
                        e.setTag(message.getTag());
                        message.getCompleteCallback().invoke(e);
                    }
                }
            }
        });
    }

    public void receiveAsync(final ReceiveEvent args) {
        start(new Runnable() {
            public void run() {
                try {
                    InputStream in = socket.getInputStream();
                    // A single read of up to 64 KiB; a longer message arrives over several receive
                    // calls.
                    byte[] buffer = new byte[65536];
                    // Blocks until at least one byte arrives or the stream ends, so n is either -1
                    // or positive.
                    int n = in.read(buffer);
                    if (n < 0) {
                        // End of stream closes this socket and is then reported as a failure.
                        close();
                        throw new Exception("Socket closed.");
                    }
                    if (args.getDataCallback() != null) {
                        ReceiveDataEvent e = new ReceiveDataEvent();
                        e.setState(args.getState());
                        e.setTag(args.getTag());
                        e.setSender(args.getSender());
                        // Keeps only the n bytes read; for example, 10 bytes read into the
                        // 65536-byte buffer give a 10-byte array.
                        e.setData(java.util.Arrays.copyOf(buffer, n));
                        args.getDataCallback().invoke(e);
                    }
                } catch (Exception ex) {
                    if (args.getFailureCallback() != null) {
                        ReceiveFailureEvent e = new ReceiveFailureEvent();
                        e.setState(args.getState());
                        e.setTag(args.getTag());
                        e.setSender(args.getSender());
                        e.setException(ex);
                        args.getFailureCallback().invoke(e);
                    }
                } finally {
                    // Success is reported in finally, so it also follows the failure callback
                    // after an error; callers tell the cases apart by whether failure ran.
                    if (args.getSuccessCallback() != null) {
                        ReceiveSuccessEvent e = new ReceiveSuccessEvent();
                        e.setState(args.getState());
                        e.setTag(args.getTag());
                        e.setSender(args.getSender());
                        args.getSuccessCallback().invoke(e);
                    }
                }
            }
        });
    }

    public void send(byte[] data) throws Exception {
        // A blocking write on the calling thread; any IO error goes to the caller.
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    public void sendAsync(final SendEvent args) {
        start(new Runnable() {
            public void run() {
                try {
                    // Calls send on the worker thread, so its exception becomes the failure event.
                    send(args.getData());
                } catch (Exception ex) {
                    if (args.getFailureCallback() != null) {
                        SendFailureEvent e = new SendFailureEvent();
                        e.setState(args.getState());
                        e.setTag(args.getTag());
                        e.setSender(args.getSender());
                        e.setData(args.getData());
                        e.setException(ex);
                        args.getFailureCallback().invoke(e);
                    }
                } finally {
                    // As in receiveAsync, success also runs after a failure.
                    if (args.getSuccessCallback() != null) {
                        SendSuccessEvent e = new SendSuccessEvent();
                        e.setState(args.getState());
                        e.setTag(args.getTag());
                        e.setSender(args.getSender());
                        e.setData(args.getData());
                        args.getSuccessCallback().invoke(e);
                    }
                }
            }
        });
    }

    public void close() {
        // Set before closing, so threads woken by the close see it and treat their error as the
        // close.
        closed = true;
        try {
            // Errors while closing are ignored, and each handle that is present gets closed.
            if (socket != null) socket.close();
            if (server != null) server.close();
        } catch (Exception ex) {
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !closed;
    }

    public boolean isAccepting() {
        return accepting;
    }

    public String getLocalAddress() {
        return socket != null ? socket.getLocalAddress().getHostAddress() : server.getInetAddress().getHostAddress();
    }

    public String getLocalIPAddress() {
        return getLocalAddress();
    }

    public int getLocalPort() {
        return socket != null ? socket.getLocalPort() : server.getLocalPort();
    }

    public String getRemoteAddress() {
        return socket != null && socket.getInetAddress() != null ? socket.getInetAddress().getHostAddress() : null;
    }

    public String getRemoteIPAddress() {
        return getRemoteAddress();
    }

    public int getRemotePort() {
        return socket != null ? socket.getPort() : 0;
    }

    /**
     * Daemon threads do not keep the JVM running, so a pending accept or receive ends when the
     * program does.
     */
    private static void start(Runnable body) {
        Thread t = new Thread(body, "Socket");
        t.setDaemon(true);
        t.start();
    }
}
