package app.transport;

import java.util.ArrayList;

/**
 * A virtual network: numbers its adapters inside one /24 block and routes a message that one
 * adapter sends to the adapter at the target address, where it is queued for the port.
 */
public class AddressBlock
{
    private final int octet0;
    private final int octet1;
    private final int octet2;
    private int nextOctet3 = 1;
    private final ArrayList<IpAddress> adapters = new ArrayList<>();

    public AddressBlock(int octet0, int octet1, int octet2)
    {
        this.octet0 = octet0;
        this.octet1 = octet1;
        this.octet2 = octet2;
    }

    /** Gives the adapter the next address of the block and joins it to the network. */
    public synchronized void add(IpAddress adapter)
    {
        adapter.setAddress(octet0, octet1, octet2, nextOctet3++, this);
        adapters.add(adapter);
    }

    /** Queues the message at the adapter with the address; a message to no adapter is lost. */
    public void send(MessageData message, String address, int port)
    {
        IpAddress target = null;
        synchronized (this)
        {
            for (IpAddress a : adapters)
            {
                if (a.formatAddress().equals(address))
                    target = a;
            }
        }
        if (target != null)
            target.enqueue(message, port);
    }

    /** An adapter queued a message; the block keeps no state per message. */
    void onMessageQueued(Counter e)
    {
    }
}
