/*
 * Wraps one DatagramSocket that bind creates; sends and receives run on the caller's thread and
 * block. send reports through the datagram's callbacks. receive puts its event into one of three
 * holders, and the caller checks them in turn. The volatile closed flag set by close lets a
 * receive that fails because of the close report closing instead of a failure.
 */
package app.network;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * A UDP socket. Receives complete at once: the received datagram, the failure (a timeout
 * included) or the closing lands in the caller's holders. Sends report through the datagram's
 * callbacks.
 */
public class UdpSocket {

    /**
     * Each receive waits at most this long, so a caller polling in a loop regains control at least
     * once a second.
     */
    private static final int TIMEOUT_MS = 1000;

    private final boolean ipv6;
    private DatagramSocket socket;
    /**
     * The port set before bind; getLocalPort returns it until a socket exists.
     */
    private int localPort;
    private volatile boolean closed;

    public UdpSocket(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public void setLocalPort(int value) { localPort = value; }

    /** Binds to the address and port; canBind is set false once bound. */
    public void bind(String address, int port, BooleanBox canBind) throws Exception {
        // Created unbound so that setReuseAddress applies before the bind.
        DatagramSocket s = new DatagramSocket(null);
        try {
            s.setReuseAddress(false);
            s.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        } catch (Exception ex) {
            // On a failed bind the new socket is closed, and any previous socket stays in place.
            s.close();
            throw ex;
        }
        socket = s;
        // Records the real port, which differs from the requested one when port 0 asks the system
        // to choose.
        localPort = s.getLocalPort();
        if (canBind != null) canBind.set(false);
    }

    public void open(String address, int port, BooleanBox canBind) throws Exception {
        bind(address, port, canBind);
    }

    public String getLocalAddress() {
        return socket == null ? null : socket.getLocalAddress().getHostAddress();
    }

    public int getLocalPort() {
        return socket == null ? localPort : socket.getLocalPort();
    }

    public String getAddress() { return getLocalAddress(); }
    public int getPort() { return getLocalPort(); }
    public boolean isIpv6() { return ipv6; }

    public boolean isClosed() { return closed; }

    public void close() {
        closed = true;
        // Closing unblocks a pending receive, which then sees closed and reports the closing.
        if (socket != null) socket.close();
    }

    public int sendTo(byte[] data, String host, int port) throws Exception {
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
        // Reports the full length, since a datagram is sent whole or not at all.
        return data.length;
    }

    /** Sends the datagram, then reports failure (if any) and completion. */
    public void send(OutgoingDatagram datagram) {
        try {
            sendTo(datagram.getData(), datagram.getHost(), datagram.getPort());
            // Success runs only when sendTo returned; each event carries the datagram's state
            // through setTimeout.
            if (datagram.getSuccessCallback() != null) {
                ResponseEndedEvent e = new ResponseEndedEvent();
                e.setSocket(this);
                e.setTimeout(datagram.getState());
                datagram.getSuccessCallback().invoke(e);
            }
        } catch (Exception ex) {
            if (datagram.getFailureCallback() != null) {
                RequestFailedEvent e = new RequestFailedEvent();
                e.setSocket(this);
                e.setTimeout(datagram.getState());
                e.setException(ex);
                datagram.getFailureCallback().invoke(e);
            }
        } finally {
            // Complete follows success or failure alike.
            if (datagram.getCompleteCallback() != null) {
                ResponseEndedEvent e = new ResponseEndedEvent();
                e.setSocket(this);
                e.setTimeout(datagram.getState());
                datagram.getCompleteCallback().invoke(e);
            }
        }
    }

    /**
     * Waits for one datagram. The received data, the failure or the closing is put in its holder;
     * true tells the caller to read them (every receive here completes before it returns).
     */
    public boolean receive(ReceiverSession session, Holder data, Holder failure, Holder closedHolder) {
        // A closed or never-bound socket reports closing at once, without waiting.
        if (closed || socket == null) {
            ClosedEvent e = new ClosedEvent();
            e.setSocket(this);
            e.setState(session.getState());
            closedHolder.setValue(e);
            return true;
        }
        try {
            byte[] buffer = new byte[65536];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            // Set on every call, so a receive gives up after TIMEOUT_MS with a failure.
            socket.setSoTimeout(TIMEOUT_MS);
            socket.receive(packet);
            MessageReceivedEvent e = new MessageReceivedEvent();
            // Copies just the received bytes; for example, a 12-byte datagram gives a 12-byte
            // array and a count of 12.
            e.setData(java.util.Arrays.copyOf(buffer, packet.getLength()));
            e.setCount(packet.getLength());
            e.setHost(packet.getAddress().getHostAddress());
            e.setPort(packet.getPort());
            e.setRemoteAddress(packet.getAddress().getHostAddress());
            e.setSocket(this);
            e.setTimeout(session.getState());
            data.setValue(e);
        } catch (Exception ex) {
            // An error after close comes from the close itself, so it is reported as closing.
            if (closed) {
                ClosedEvent e = new ClosedEvent();
                e.setSocket(this);
                e.setState(session.getState());
                closedHolder.setValue(e);
            } else {
                FailureBase e = new FailureBase();
                e.setSocket(this);
                e.setTimeout(session.getState());
                // A timeout is wrapped in a plain Exception with a fixed message, with the
                // SocketTimeoutException kept as its cause.
                e.setException(ex instanceof SocketTimeoutException ? new Exception("Receive timed out.", ex) : ex);
                failure.setValue(e);
            }
        }
        return true;
    }
}
