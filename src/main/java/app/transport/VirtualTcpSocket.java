/*
 * Emulates a TCP-style socket on top of an Ipv4Address adapter. No real connection is made. bind
 * checks the local address against the adapter, connect only records the remote endpoint, send
 * stamps a MessageData with the local address and port and hands it to the adapter's address
 * block, and receive polls the adapter's queue for the local port. Each async method stores its
 * argument on a daemon TimerThread whose handler calls back into the matching run method, which
 * reports through the fire helpers. A receiving flag guarded by receiveLock allows one receive at
 * a time. A LinkTimeout, releaseReceiveLock or close ends a wait.
 */
package app.transport;

import app.network.AcceptEvent;
import app.network.Acceptor;
import app.network.ConnectCompleteEvent;
import app.network.ConnectFailureEvent;
import app.network.ConnectSuccessEvent;
import app.network.LinkTimeout;
import app.network.Log2;
import app.network.Message;
import app.network.ReadyEvent;
import app.network.ReceiveDataEvent;
import app.network.ReceiveEvent;
import app.network.ReceiveFailureEvent;
import app.network.ReceiveSuccessEvent;
import app.network.SendCompleteEvent;
import app.network.SendEvent;
import app.network.SendFailureEvent;
import app.network.SendSuccessEvent;
import app.network.StatusEvent;
import app.network.TimerThread;

/**
 * Represents a virtual TCP socket.
 */
public class VirtualTcpSocket {

    /**
     * Volatile so a polling receive on another thread sees close promptly. Nothing here resets it
     * to false.
     */
    private volatile boolean closed;

    /**
     * Set only when receive is given a positive timeout. A later timed receive replaces it.
     */
    private LinkTimeout receiveTimer;

    private String localAddress;

    private int localPort;

    private String remoteAddress;

    private int remotePort;

    /**
     * Returns null here. runBind passes this result as the accept socket, so the accept event
     * carries null.
     */
    public VirtualTcpSocket getInner() {
        return null;
    }

    /**
     * Returns at once. The acceptor travels as the thread's argument, and runBind reads it back on
     * the new daemon thread.
     */
    public void bindAsync(Acceptor acceptor) {
        final TimerThread task1 = new TimerThread(new BindHandler(this, this), true);
        task1.setArgument(acceptor);
        task1.setDaemon(true);
        task1.start();
    }

    /**
     * Fires the accept event first. If that throws, the failure event carries the exception. The
     * finally block fires the success event in every case, so a failure is still followed by
     * success.
     */
    void runBind(TimerThread sender) {
        Acceptor acceptor = (Acceptor)sender.getArgument();
        try {
            fireBindComplete(acceptor, getInner());
        } catch (Exception ex) {
            fireBindFailure(acceptor, ex);
        } finally {
            fireBindSuccess(acceptor);
        }
    }

    /**
     * The comparison handles null: a null address passes only when the adapter also formats as
     * null. On a mismatch it throws before touching localAddress or localPort, so an earlier
     * binding stays. The port is not checked.
     */
    public void bind(String localAddress, int localPort) throws Exception {
        if (localAddress == null ? this.adapter.formatAddress() != null : !localAddress.equals(this.adapter.formatAddress())) {
            throw new Exception("Cannot bind to IP address. Virtual adapter IP address must match.");
        }
        
        setLocalAddress(localAddress);
        setLocalPort(localPort);
    }

    /**
     * Sets the flag only. A receive in progress sees it on its next poll and returns null.
     */
    public void close() {
        closed = true;
    }

    public void setEndpoint(String remoteAddress, int remotePort) {
        setRemoteAddress(remoteAddress);
        setRemotePort(remotePort);
    }

    /**
     * The message supplies both the endpoint and the callbacks. runConnect reads it back from the
     * thread's argument.
     */
    public void connectAsync(Message message) {
        final TimerThread task2 = new TimerThread(new ConnectHandler(this, this), true);
        task2.setArgument(message);
        task2.setDaemon(true);
        task2.start();
    }

    /**
     * Only records host and port from the message, then fires complete. The failure event fires
     * only if that step throws, and the success event fires afterwards in every case.
     */
    void runConnect(TimerThread sender) {
        Message message = (Message)sender.getArgument();
        try {
            setEndpoint(message.getHost(), message.getPort());
            fireConnectComplete(message);
        } catch (Exception ex) {
            fireConnectFailure(message, ex);
        } finally {
            fireConnectSuccess(message);
        }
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

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    /**
     * Every fire helper follows one pattern. It does nothing when the callback is null, otherwise
     * it copies state and tag into a new event and attaches this socket through
     * VirtualSocketContext before invoking.
     */
    private void fireBindSuccess(Acceptor acceptor) {
        if (acceptor.getSuccessCallback() != null) {
            final ReadyEvent args1 = new ReadyEvent();
            args1.setState(acceptor.getState());
            args1.setTag(acceptor.getTag());
            VirtualSocketContext.setVirtualSocket(args1, this);
            acceptor.getSuccessCallback().invoke(args1);
        }
    }

    private void fireBindFailure(Acceptor acceptor, Exception exception) {
        if (acceptor.getFailureCallback() != null) {
            final StatusEvent  args2 = new StatusEvent ();
            args2.setState(acceptor.getState());
            args2.setTag(acceptor.getTag());
            args2.setException(exception);
            VirtualSocketContext.setVirtualSocket(args2, this);
            acceptor.getFailureCallback().invoke(args2);
        }
    }

    /**
     * Attaches two sockets: this one as the listening socket and acceptSocket as the accepted one.
     */
    private void fireBindComplete(Acceptor acceptor, VirtualTcpSocket acceptSocket) {
        if (acceptor.getAcceptCallback() != null) {
            final AcceptEvent args3 = new AcceptEvent();
            args3.setState(acceptor.getState());
            args3.setTag(acceptor.getTag());
            VirtualSocketContext.setVirtualSocket(args3, this);
            VirtualAcceptSocketContext
             .setVirtualAcceptSocket(args3, acceptSocket);
            acceptor.getAcceptCallback().invoke(args3);
        }
    }

    private void fireConnectSuccess(Message message) {
        if (message.getSuccessCallback() != null) {
            final ConnectSuccessEvent args4 = new ConnectSuccessEvent();
            args4.setState(message.getState());
            args4.setTag(message.getTag());
            VirtualSocketContext.setVirtualSocket(args4, this);
            message.getSuccessCallback().invoke(args4);
        }
    }

    private void fireConnectFailure(Message message, Exception exception) {
        if (message.getFailureCallback() != null) {
            final ConnectFailureEvent args5 = new ConnectFailureEvent();
            args5.setState(message.getState());
            args5.setTag(message.getTag());
            args5.setException(exception);
            VirtualSocketContext.setVirtualSocket(args5, this);
            message.getFailureCallback().invoke(args5);
        }
    }

    private void fireConnectComplete(Message message) {
        if (message.getCompleteCallback() != null) {
            final ConnectCompleteEvent  args6 = new ConnectCompleteEvent ();
            args6.setState(message.getState());
            args6.setTag(message.getTag());
            VirtualSocketContext.setVirtualSocket(args6, this);
            message.getCompleteCallback().invoke(args6);
        }
    }

    private void fireReceiveSuccess(ReceiveEvent args7) {
        if (args7.getSuccessCallback() != null) {
            final ReceiveSuccessEvent args8 = new ReceiveSuccessEvent();
            args8.setState(args7.getState());
            args8.setTag(args7.getTag());
            args8.setSender(args7.getSender());
            VirtualSocketContext.setVirtualSocket(args8, this);
            args7.getSuccessCallback().invoke(args8);
        }
    }

    /**
     * The done flag is passed through unchanged. Every caller in this class passes false.
     */
    private void fireReceiveFailure(ReceiveEvent args9, Exception exception, boolean done) {
        if (args9.getFailureCallback() != null) {
            final ReceiveFailureEvent args10 = new ReceiveFailureEvent();
            args10.setState(args9.getState());
            args10.setTag(args9.getTag());
            args10.setSender(args9.getSender());
            args10.setException(exception);
            args10.setDone(done);
            VirtualSocketContext.setVirtualSocket(args10, this);
            args9.getFailureCallback().invoke(args10);
        }
    }

    private void fireReceiveData(ReceiveEvent args11, byte[] data) {
        if (args11.getDataCallback() != null) {
            final ReceiveDataEvent args12 = new ReceiveDataEvent();
            args12.setState(args11.getState());
            args12.setTag(args11.getTag());
            args12.setSender(args11.getSender());
            args12.setData(data);
            VirtualSocketContext.setVirtualSocket(args12, this);
            args11.getDataCallback().invoke(args12);
        }
    }

    /**
     * Send events also carry the original data, so callbacks can tell which payload the event is
     * about.
     */
    private void fireSendSuccess(SendEvent args13) {
        if (args13.getSuccessCallback() != null) {
            final SendSuccessEvent args14 = new SendSuccessEvent();
            args14.setState(args13.getState());
            args14.setTag(args13.getTag());
            args14.setSender(args13.getSender());
            args14.setData(args13.getData());
            VirtualSocketContext.setVirtualSocket(args14, this);
            args13.getSuccessCallback().invoke(args14);
        }
    }

    private void fireSendFailure(SendEvent args15, Exception exception, boolean done) {
        if (args15.getFailureCallback() != null) {
            final SendFailureEvent args16 = new SendFailureEvent();
            args16.setState(args15.getState());
            args16.setTag(args15.getTag());
            args16.setSender(args15.getSender());
            args16.setData(args15.getData());
            args16.setException(exception);
            args16.setDone(done);
            VirtualSocketContext.setVirtualSocket(args16, this);
            args15.getFailureCallback().invoke(args16);
        }
    }

    private void fireSendComplete(SendEvent args17) {
        if (args17.getCompleteCallback() != null) {
            final SendCompleteEvent args18 = new SendCompleteEvent();
            args18.setState(args17.getState());
            args18.setTag(args17.getTag());
            args18.setSender(args17.getSender());
            args18.setData(args17.getData());
            VirtualSocketContext.setVirtualSocket(args18, this);
            args17.getCompleteCallback().invoke(args18);
        }
    }

    /**
     * Timeout of 0 for indefinite wait.
     */
    public MessageData receive(int timeout) {
        // Checking and setting the flag under the same lock stops two threads from both starting a
        // receive. The second caller gets null at once.
        synchronized (this.receiveLock) {
            if (this.receiving) {
                // Only one thread can receive at a time.
                return null;
            }

            this.receiving = true;
        }

        // With a positive timeout, the timer's handler calls releaseReceiveLock, and clearing the
        // flag ends the loop below. Example: receive(500) with nothing queued returns null once
        // the timer fires. With 0 the wait lasts until a message, close or releaseReceiveLock.
        if (timeout > 0) {
            // Start a timer thread to release the lock.
            receiveTimer = new LinkTimeout(new ReceiveTimerHandler(this, this), null);

            try {
                // A failed start is logged and the receive carries on with no deadline.
                receiveTimer.start(timeout);
            } catch (Exception ex) {
                Log2.logFatal("Could not start virtual TCP socket receive timer.", ex);
            }
        }

        try {
            // Wait for an incoming message.
            while (receiving && !closed) {
                // Dequeues by local port, so before bind this polls port 0.
                MessageData message = this.adapter.dequeue(this.getLocalPort());

                if (message != null) {
                    return message;
                }

                // Pauses between polls so an empty queue does not keep the thread spinning.
                TimerThread.sleep(10);
            }

            // Reached when the flag was cleared by the timer or releaseReceiveLock, or when the
            // socket was closed.
            return null;
        } finally {
            // Runs on every exit path, including returning a message. It stops the timer and
            // clears the flag so the next receive can start.
            if (timeout > 0) {
                receiveTimer.stop();
            }

            synchronized (this.receiveLock) {
                receiving = false;
            }
        }
    }

    /**
     * Returns at once. runReceive does a blocking receive on a daemon thread.
     */
    public void receiveAsync(ReceiveEvent args) {
        final TimerThread task3 = new TimerThread(new ReceiveHandler(this, this), true);
        task3.setArgument(args);
        task3.setDaemon(true);
        task3.start();
    }

    /**
     * Waits with no timeout. A null result becomes a failure event saying "Socket closed." if
     * closed, otherwise "Receive cancelled.", which also covers another receive already running.
     * The finally block fires the success event in every case.
     */
    void runReceive(TimerThread sender) {
        ReceiveEvent args = (ReceiveEvent)sender.getArgument();
        try {
            MessageData message = receive(0);
            if (message == null) {
                if (closed) { 
                    fireReceiveFailure(args, new Exception("Socket closed."), false);
                } else {
                    fireReceiveFailure(args, new Exception("Receive cancelled."), false);
                }
            } else {
                fireReceiveData(args, message.getData());
            }
        } catch (Exception ex) {
            fireReceiveFailure(args, ex, false);
        } finally {
            fireReceiveSuccess(args);
        }
    }

    /**
     * The argument is ignored. Clearing the flag both ends any receive in progress and lets a new
     * one begin.
     */
    void releaseReceiveLock(Object args) {
        synchronized (this.receiveLock) {
            this.receiving = false;
        }
    }

    /**
     * The label and code carry this socket's local address and port, so the receiving side can see
     * where the message came from. The remote endpoint comes from setEndpoint, and before that it
     * is null and 0.
     */
    public void send(byte[] data) throws Exception {
        MessageData message = new MessageData();
        message.setLabel(getLocalAddress());
        message.setCode(getLocalPort());
        message.setData(data);
        
        adapter.getAddressBlock().send(message, this.getRemoteAddress(), this.getRemotePort());
    }

    public void sendAsync(SendEvent args) {
        final TimerThread task4 = new TimerThread(new AsyncSendHandler(this, this), true);
        task4.setArgument(args);
        task4.setDaemon(true);
        task4.start();
    }

    /**
     * Fires the complete event after a send that does not throw, or the failure event if it
     * throws. The finally block then fires the success event either way.
     */
    void runSend(TimerThread sender) {
        SendEvent args = (SendEvent)sender.getArgument();
        try {
            this.send(args.getData());
            fireSendComplete(args);
        } catch (Exception ex) {
            fireSendFailure(args, ex, false);
        } finally {
            fireSendSuccess(args);
        }
    }

    /**
     * Volatile because the polling loop reads it outside the lock while the timer thread clears
     * it.
     */
    private volatile boolean receiving = false;

    /**
     * Private monitor that guards only the check-and-set of receiving.
     */
    private Object receiveLock = new Object();

    private void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    private void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    private void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    private void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    /**
     * Supplies the address that bind must match, the per-port queue that receive polls and the
     * address block that send uses.
     */
    private Ipv4Address adapter;

    public VirtualTcpSocket(Ipv4Address adapter) {
        this.adapter = adapter;
    }
}
