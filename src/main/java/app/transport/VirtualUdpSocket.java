/*
 * Emulates a UDP socket on an Ipv4Address adapter. bind checks the address against the adapter,
 * sendTo stamps outgoing MessageData with the local address and port and hands it to the adapter's
 * address block, and receive polls the adapter's queue for the bound port. receiveAsync goes
 * through UdpSendHandler to runSend, which receives, while sendAsync goes through
 * UdpReceiveHandler to runReceive, which sends. A lock-guarded receiving flag allows one receive
 * at a time, and a LinkTimeout, releaseReceiveLock or close ends a wait.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.DatagramSuccessEvent;
import app.network.FailureBase;
import app.network.LinkTimeout;
import app.network.Log2;
import app.network.ClosedEvent;
import app.network.MessageReceivedEvent;
import app.network.OutgoingDatagram;
import app.network.ReceiverSession;
import app.network.RequestFailedEvent;
import app.network.ResponseEndedEvent;
import app.network.TimerThread;

/**
 * Represents a virtual UDP socket.
 */
public class VirtualUdpSocket {

    private volatile boolean closed;

    private LinkTimeout receiveTimer;

    private String localAddress;

    private int localPort;

    /**
     * The comparison handles null: a null address passes only when the adapter also formats as
     * null. On a mismatch it throws and keeps the earlier binding. The port is not checked.
     */
    public void bind(String localAddress, int localPort) throws Exception {
        if (localAddress == null ? this.adapter.formatAddress() != null : !localAddress.equals(this.adapter.formatAddress())) {
            throw new Exception("Cannot bind to IP address. Virtual adapter IP address must match.");
        }
        
        setLocalAddress(localAddress);
        setLocalPort(localPort);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * These helpers attach this socket through SocketKeys and skip any null callback. The first
     * three serve a ReceiverSession, used by runSend, and the last three serve an
     * OutgoingDatagram, used by runReceive.
     */
    private void fireSendSuccess(ReceiverSession args) {
        if (args.getSuccessCallback() != null) {
            final ClosedEvent args1 = new ClosedEvent();
            args1.setState(args.getState());
            args1.setTag(args.getTag());
            SocketKeys.setVirtualSocket(args1, this);
            args.getSuccessCallback().invoke(args1);
        }
    }

    private void fireSendFailure(ReceiverSession args, Exception exception) {
        if (args.getFailureCallback() != null) {
            final FailureBase args2 = new FailureBase();
            args2.setTimeout(args.getState());
            args2.setTag(args.getTag());
            args2.setException(exception);
            SocketKeys.setVirtualSocket(args2, this);
            args.getFailureCallback().invoke(args2);
        }
    }

    /**
     * Host and port here are the sender's label and code from the dequeued MessageData, which
     * sendTo filled with its local address and port.
     */
    private void fireReceiveData(ReceiverSession args, byte[] data, String host, int port) {
        if (args.getDataCallback() != null) {
            final MessageReceivedEvent args3 = new MessageReceivedEvent();
            args3.setTimeout(args.getState());
            args3.setTag(args.getTag());
            args3.setData(data);
            args3.setHost(host);
            args3.setPort(port);
            SocketKeys.setVirtualSocket(args3, this);
            args.getDataCallback().invoke(args3);
        }
    }

    private void fireReceiveSuccess(OutgoingDatagram args) {
        if (args.getSuccessCallback() != null) {
            final DatagramSuccessEvent args1 = new DatagramSuccessEvent();
            args1.setState(args.getState());
            args1.setData(args.getData());
            args1.setHost(args.getHost());
            args1.setPort(args.getPort());
            args1.setTag(args.getTag());
            SocketKeys.setVirtualSocket(args1, this);
            args.getSuccessCallback().invoke(args1);
        }
    }

    private void fireReceiveFailure(OutgoingDatagram args, Exception exception) {
        if (args.getFailureCallback() != null) {
            final RequestFailedEvent args2 = new RequestFailedEvent();
            args2.setTimeout(args.getState());
            args2.setData(args.getData());
            args2.setHost(args.getHost());
            args2.setPort(args.getPort());
            args2.setTag(args.getTag());
            args2.setException(exception);
            SocketKeys.setVirtualSocket(args2, this);
            args.getFailureCallback().invoke(args2);
        }
    }

    private void fireReceiveComplete(OutgoingDatagram args) {
        if (args.getCompleteCallback() != null) {
            final ResponseEndedEvent args3 = new ResponseEndedEvent();
            args3.setTimeout(args.getState());
            args3.setData(args.getData());
            args3.setHost(args.getHost());
            args3.setPort(args.getPort());
            args3.setTag(args.getTag());
            SocketKeys.setVirtualSocket(args3, this);
            args.getCompleteCallback().invoke(args3);
        }
    }

    /**
     * Timeout of 0 for indefinite wait.
     */
    public MessageData receive(int timeout) {
        // Check-and-set under the lock means a second concurrent receive gets null at once.
        synchronized (this.receiveLock) {
            if (this.receiving) {
                // Only one thread can receive at a time.
                return null;
            }

            this.receiving = true;
        }

        // A positive timeout starts a LinkTimeout whose handler clears the flag and ends the loop.
        // A failed start only logs, and the receive then has no deadline.
        if (timeout > 0) {
            // Start a timer thread to release the lock.
            receiveTimer = new LinkTimeout(new UdpReceiveTimerHandler(this, this), null);

            try {
                receiveTimer.start(timeout);
            } catch (Exception ex) {
                Log2.logFatal("Could not start virtual TCP socket receive timer.", ex);
            }
        }

        try {
            // Wait for an incoming message.
            while (receiving && !closed) {
                // Polls the adapter queue for the bound port, and the loop also stops when closed.
                MessageData message = adapter.dequeue(this.getLocalPort());

                if (message != null) {
                    return message;
                }

                TimerThread.sleep(10);
            }

            return null;
        } finally {
            // Runs on every exit, including returning a message. It stops the timer and clears the
            // flag so another receive may start.
            if (timeout > 0) {
                receiveTimer.stop();
            }

            synchronized (this.receiveLock) {
                receiving = false;
            }
        }
    }

    /**
     * The handler's runSend performs the receive with the session's callbacks, on a daemon thread.
     */
    public void receiveAsync(ReceiverSession args) {
        final TimerThread task1 = new TimerThread(new UdpSendHandler(this, this), true);
        task1.setArgument(args);
        task1.setDaemon(true);
        task1.start();
    }

    /**
     * Receives with no timeout. A null result reports "Socket closed." or "Receive cancelled."
     * through the failure callback, and a message goes to the data callback with its origin. The
     * finally block fires the success callback in every case.
     */
    void runSend(TimerThread sender) {
        ReceiverSession args = (ReceiverSession)sender.getArgument();
        try {
            MessageData message = receive(0);
            if (message == null) {
                if (closed) { 
                    fireSendFailure(args, new Exception("Socket closed."));
                } else {
                    fireSendFailure(args, new Exception("Receive cancelled."));
                }
            } else {
                fireReceiveData(args, message.getData(), message.getLabel(), message.getCode());
            }
        } catch (Exception ex) {
            fireSendFailure(args, ex);
        } finally {
            fireSendSuccess(args);
        }
    }

    /**
     * The argument is ignored. Clearing the flag ends a wait in progress.
     */
    void releaseReceiveLock(Object args) {
        synchronized (this.receiveLock) {
            this.receiving = false;
        }
    }

    /**
     * Sends to the given endpoint through the adapter's address block and returns the data length
     * as computed by ByteArrays.length.
     */
    public int sendTo(byte[] data, String address, int port) throws Exception {
        MessageData message = new MessageData();
        message.setLabel(getLocalAddress());
        message.setCode(getLocalPort());
        message.setData(data);
        
        adapter.getAddressBlock().send(message, address, port);

        return ByteArrays.length(data);
    }

    /**
     * The handler's runReceive performs the send using the datagram's data, host and port, on a
     * daemon thread.
     */
    public void sendAsync(OutgoingDatagram args) {
        final TimerThread task2 = new TimerThread(new UdpReceiveHandler(this, this), true);
        task2.setArgument(args);
        task2.setDaemon(true);
        task2.start();
    }

    /**
     * Fires complete after a send that does not throw, or failure with the exception. The finally
     * block fires success in every case.
     */
    void runReceive(TimerThread sender) {
        OutgoingDatagram args = (OutgoingDatagram)sender.getArgument();
        try {
            sendTo(args.getData(), args.getHost(), args.getPort());
            fireReceiveComplete(args);
        } catch (Exception ex) {
            fireReceiveFailure(args, ex);
        } finally {
            fireReceiveSuccess(args);
        }
    }

    /**
     * Volatile because the polling loop reads it without the lock while the timer thread clears
     * it.
     */
    private volatile boolean receiving = false;

    private Object receiveLock = new Object();

    private void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    private void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    private Ipv4Address adapter;

    public VirtualUdpSocket(Ipv4Address adapter) {
        this.adapter = adapter;
    }
}
