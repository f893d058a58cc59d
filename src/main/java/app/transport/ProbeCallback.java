package app.transport;

/**
 * Arguments of the Receive events of a TURN server check: data that a peer sent to an
 * allocation's relayed address, on its way to the client.
 */
public class ProbeCallback
{
    private BaseAllocation allocation;
    private Endpoint2 peerAddress;
    private byte[] data;

    ProbeCallback(BaseAllocation allocation, Endpoint2 peerAddress, byte[] data)
    {
        this.allocation = allocation;
        this.peerAddress = peerAddress;
        this.data = data;
    }

    public Endpoint2 getClientAddress() { return allocation.getRemoteAddress(); }
    public Endpoint2 getPeerAddress() { return peerAddress; }
    public byte[] getData() { return data; }
}
