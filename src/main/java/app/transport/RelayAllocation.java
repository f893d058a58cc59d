/*
 * Relay allocation that receives on one of two sockets, preferring the virtual socket over the
 * fallback, and sends, reports its address and closes through that same choice. A single
 * ReceiverSession wired to three dispatchers carries results back. Responses become
 * OutboundPackets for the onReceive callback, errors reach an empty handler, and completions
 * re-enter the receive loop. start runs the loop once.
 */
package app.transport;

import app.network.Callback2;
import app.network.ClosedEvent;
import app.network.FailureBase;
import app.network.Holder;
import app.network.Log2;
import app.network.MessageReceivedEvent;
import app.network.UdpSocket;
import app.network.ReceiverSession;
import app.network.StringUtils;

class RelayAllocation extends BaseAllocation
{
    /**
     * True when either non-null socket reports isClosed; the receive loop and handleRequest stop
     * on it.
     */
    public boolean hasPending() {
        return (this.getVirtualSocket() != null && this.getVirtualSocket().isClosed()) ||
               (this.getFallbackSocket() != null && this.getFallbackSocket().isClosed());
    }

    private void drainReceives() {
        // Keeps receiving until a socket is closed or tryReceive returns false, which the fallback
        // path does after each asynchronous call.
        while (!this.hasPending())
        {
            if (!this.tryReceive())
                break;
        }
    }

    @Override
    public String getServerAddress() {
        // The constructor requires at least one socket, so when the virtual socket is null the
        // fallback is not.
        return (this.getVirtualSocket() != null) ? this.getVirtualSocket().getLocalAddress() : this.getFallbackSocket().getLocalAddress();
    }

    @Override
    public int getServerPort() {
        return (this.getVirtualSocket() != null) ? this.getVirtualSocket().getLocalPort() : this.getFallbackSocket().getLocalPort();
    }

    private UdpSocket tcpSocket;

    public UdpSocket getTcpSocket() {
        return this.tcpSocket;
    }

    public UdpSocket getVirtualSocket() {
        return this.virtualSocket;
    }

    private UdpSocket virtualSocket;

    private VirtualUdpSocket udpSocket;

    public VirtualUdpSocket getUdpSocket() {
        return this.udpSocket;
    }

    public VirtualUdpSocket getFallbackSocket() {
        return this.fallbackSocket;
    }

    private VirtualUdpSocket fallbackSocket;

    private Callback2 receiveCallback;

    private ReceiverSession pendingRequest = null;

    private boolean tryReceive()
    {
        try
        {
            // One ReceiverSession is created lazily and reused by every later receive, carrying
            // the three dispatchers as its callbacks.
            if (this.pendingRequest == null)
            {
                ReceiverSession  req = new ReceiverSession(null);
                req.setOnSuccess(this.responseHandler);
                req.setOnFailure(this.errorHandler);
                req.setOnComplete(this.requestHandler);
                this.pendingRequest = req;
            }

            if (this.getVirtualSocket() != null)
            {
                Holder responseHolder = new Holder(null);
                Holder errorHolder = new Holder(null);
                Holder closedHolder = new Holder(null);
                
                // Synchronous receive; the holders return the message, the error or the close
                // event.
                boolean result = this.getVirtualSocket().receive(this.pendingRequest, responseHolder, errorHolder, closedHolder);

                MessageReceivedEvent response = (MessageReceivedEvent)responseHolder.getValue();
                FailureBase error = (FailureBase)errorHolder.getValue();
                ClosedEvent closed = (ClosedEvent)closedHolder.getValue();

                // False from receive ends the loop without dispatching anything.
                if (!result)
                    return false;

                // With no response, whatever the error holder contains is dispatched as the error.
                if (response != null)
                    this.responseHandler.invoke(response);
                else
                    this.errorHandler.invoke(error);

                return true;
            }
            else
            {
                // The fallback receives asynchronously, so returning false stops the loop. Further
                // receives come through the completion callback, which leads to handleRequest.
                this.getFallbackSocket().receiveAsync(this.pendingRequest);
                return false;
            }
        }
        catch (Exception ex)
        {
            // warn accordingly, kill received connection
            if (Log2.isDebugEnabled())
            {
                Log2.logWarn(StringUtils.format("Could not receive on allocation socket. {0}", ex.getMessage()));
            }

            // On any failure the socket in use is closed and false ends the loop.
            if (this.getVirtualSocket() != null)
            {
                this.getVirtualSocket().close();
            }
            else
            {
                this.getFallbackSocket().close();
            }

            return false;
        }
    }

    private Callback2 responseHandler;
    private Callback2 errorHandler;
    private Callback2 requestHandler;

    void handleRequest(ClosedEvent request)
    {
        // If closed, don't keep the allocation for more requests
        boolean keep = !this.hasPending() && !super.isClosed();
        // Receiving resumes only while neither socket is closed and the base allocation is not
        // closed.
        if (keep)
        {
            this.drainReceives();
        }
    }

    /**
     * Errors delivered through ErrorDispatcher end here with no effect.
     */
    void handleError(FailureBase error)
    {   }

    void handleResponse(MessageReceivedEvent response)
    {
        try
        {
            // Wraps the sender's host and port, this allocation and the payload, then hands them
            // to onReceive; exceptions are discarded.
            TransportAddress address = new TransportAddress(response.getRemoteHost(), response.getPort());
            OutboundPacket outbound = new OutboundPacket(this, address, response.getData());
            this.receiveCallback.invoke(outbound);
        }
        catch (Exception e) { }
    }

    public boolean sendData(byte[] data, TransportAddress address, Holder error)
    {
        try
        {
            if (this.getVirtualSocket() != null)
            {
                this.getVirtualSocket().sendTo(data, address.getHost(), address.getPort());
            }
            else
            {
                this.getFallbackSocket().sendTo(data, address.getHost(), address.getPort());
            }

            // Success clears the error holder; failure stores the exception there and returns
            // false.
            error.setValue(null); 
            
            return true;
        }
        catch (Exception exception)
        {
            error.setValue(exception);
            return false;
        }
    }

    private void setTcpSocket(UdpSocket value) {
        this.tcpSocket = value;
    }
    private void setVirtualSocket(UdpSocket value) {
        this.virtualSocket = value;
    }
    private void setUdpSocket(VirtualUdpSocket value) {
        this.udpSocket = value;
    }
    private void setFallbackSocket(VirtualUdpSocket value) {
        this.fallbackSocket = value;
    }

    private boolean started = false;
    private Object startLock = new Object();

    public void start()
    {
        synchronized (this.startLock)
        {
            // Only the first call starts receiving. The flag is set under startLock, and the loop
            // runs after the lock is released.
            if (this.started)
                return;

            this.started = true;
        }

        this.drainReceives();
    }

    public RelayAllocation(UdpSocket tcpSocket, VirtualUdpSocket udpSocket, byte[] data, byte[] token, UdpSocket virtualSocket, VirtualUdpSocket fallbackSocket, TransportAddress serverAddress, String username, String password, int timeout, Callback2 onReceive, Callback2 onRefresh) throws Exception
    {
        super(data, token, serverAddress, username, password, timeout, onRefresh);

        // At least one of the two sockets must be given, as must the receive callback.
        if (virtualSocket == null && fallbackSocket == null)
            throw new Exception("socket cannot be null");
	    if (onReceive == null)
            throw new Exception("onReceive cannot be null");

        this.setTcpSocket(tcpSocket);
        this.setUdpSocket(udpSocket);
        this.setVirtualSocket(virtualSocket);
        this.setFallbackSocket(fallbackSocket);
        this.receiveCallback = onReceive;

        // Each dispatcher targets this allocation, so the session callbacks lead back into it.
        this.responseHandler = new ResponseDispatcher(this, this);
        this.errorHandler = new ErrorDispatcher(this, this);
        this.requestHandler = new RequestDispatcher(this, this);
    }

    @Override
    public void close() {
        try {
            // Closes the same socket used for sending and receiving, and swallows any exception.
            if (this.getVirtualSocket() != null) {
                this.getVirtualSocket().close();
            }
            else {
                this.getFallbackSocket().close();
            }
        }
        catch (Exception e) { }
    }
};
