package app.transport;

/**
 * Arguments of the Receive events of a TURN server check: data that a peer sent to an
 * allocation's relayed address, on its way to the client.
 */
public class ReceiveEventArgs
{
    private BaseAllocation allocation;
    private TransportAddress peerAddress;
    private byte[] data;

    ReceiveEventArgs(BaseAllocation allocation, TransportAddress peerAddress, byte[] data)
    {
        this.allocation = allocation;
        this.peerAddress = peerAddress;
        this.data = data;
    }

    public TransportAddress getClientAddress() { return allocation.getRemoteAddress(); }
    public TransportAddress getPeerAddress() { return peerAddress; }
    public byte[] getData() { return data; }
}
