package app.transport;

import app.network.Callback2;
import app.network.Holder;
import app.network.ListUtils;
import app.network.Integers;
import app.network.MapUtil;
import app.network.NodeUtils;
import app.network.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class IpAddress
{
    private Callback2 eventHandler;

    /// <summary>
    /// Adds to events raised by this IpAddress.
    /// </summary>
    /// <param name="value">The event handler.</param>
    void addEventHandler(Callback2 value)
    {
        // The combined handler replaces the stored one. removeEventHandler undoes this with
        // NodeUtils.split.
        this.eventHandler = (Callback2)NodeUtils.merge(this.eventHandler, value);
    }

    // dictionaries are not thread safe
    private HashMap pendingByPort = new HashMap();
    private Object listLock = new Object();

    /**
     * Appends to a per-port FIFO list, creating the list on the first message for that port. Lists
     * are never removed from the map.
     */
    void enqueue(MessageData message, int port)
    {
        synchronized (this.listLock)
        {
            try
            {
                Holder outValue = new Holder(null);
                boolean found = MapUtil.getInto(this.pendingByPort, Integers.wrap(port), outValue);
                ArrayList list = (ArrayList)outValue.getValue();
                if (!found)
                {
                    list = new ArrayList();
                    MapUtil.asMap(this.pendingByPort).put(Integers.wrap(port), list);
                }
                list.add(message);
            }
            finally
            {
            }
        }

        // The handler is copied to a local so a concurrent removal cannot null it between the
        // check and the call. The event is raised outside listLock.
        Callback2 eh = this.eventHandler;
        if (eh != null)
        {
            // queued data. raise event.
            Counter e = new Counter();
            // The event carries only the port, so the handler is expected to call dequeue(port) to
            // fetch the message.
            e.setValue(port);
            eh.invoke(e);
        }
    }

    /**
     * Removes and returns the oldest message for the port. Returns null when the port has no list
     * or the list is empty.
     */
    MessageData dequeue(int port)
    {
        synchronized (this.listLock)
        {
            try
            {
                MessageData result = null;
                Holder list1 = new Holder(null);
                boolean found = MapUtil.getInto(this.pendingByPort, Integers.wrap(port), list1);
                ArrayList list = (ArrayList)list1.getValue();
                if (found && ListUtils.size(list) > 0)
                {
                    result = (MessageData)list.get(0);
                    ListUtils.removeAt(list, 0);
                }

                return result;
            }
            finally
            {
            }
        }
    }

    /// <summary>
    /// Formats the address.
    /// </summary>
    public String formatAddress()
    {
        return StringUtils.format("{0}.{1}.{2}.{3}", new Object[]{Integers.wrap(getOctet0()), Integers.wrap(getOctet1()), Integers.wrap(getOctet2()), Integers.wrap(getOctet3())});
    }

    /// <summary>
    /// Used to synchronize state.
    /// </summary>
    private Object stateLock = new Object();

    /**
     * Gets the octet0 part of the IP address.
     */
    private int octet0;
    public int getOctet0()
    {
        return this.octet0;
    }
    /**
     * Gets the octet1 part of the IP address.
     */
    private int octet1;
    public int getOctet1()
    {
        return this.octet1;
    }
    /**
     * Gets the octet2 part of the IP address.
     */
    private int octet2;
    public int getOctet2()
    {
        return this.octet2;
    }
    /**
     * Gets the octet3 part of the IP address.
     */
    private int octet3;
    public int getOctet3()
    {
        return this.octet3;
    }
    /**
     * Gets the address block that the IP address belongs to.
     */
    private AddressBlock addressBlock;
    public AddressBlock getAddressBlock()
    {
        return this.addressBlock;
    }
    /**
     * Determines whether the address object has been initialized.
     */
    private boolean initialized;
    /**
     * True only for instances made by the no-argument constructor. The octet constructor sets it
     * to false, and setAddress leaves it unchanged.
     */
    public boolean isInitialized()
    {
        return this.initialized;
    }
  
    /// <summary>
    /// Removes from events raised by this IpAddress.
    /// </summary>
    /// <param name="value">The event handler.</param>
    void removeEventHandler(Callback2 value)
    {
        this.eventHandler = (Callback2)NodeUtils.split(this.eventHandler, value);
    }

    /**
     * Writes all four octets and the block together under stateLock. The individual setters take
     * no lock.
     */
    void setAddress(int octet0, int octet1, int octet2, int octet3, AddressBlock addressBlock)
    {
        synchronized (this.stateLock)
        {
            try
            {
                this.setOctet0(octet0);
                this.setOctet1(octet1);
                this.setOctet2(octet2);
                this.setOctet3(octet3);
                this.setAddressBlock(addressBlock);
            }
            finally
            {
            }
        }
    }

    void setOctet0(int value)
    {
        this.octet0 = value;
    }
    void setOctet1(int value)
    {
        this.octet1 = value;
    }
    void setOctet2(int value)
    {
        this.octet2 = value;
    }
    void setOctet3(int value)
    {
        this.octet3 = value;
    }
    void setAddressBlock(AddressBlock value)
    {
        this.addressBlock = value;
    }
    private void setInitialized(boolean value)
    {
        this.initialized = value;
    }

    public IpAddress()
    {
        this.setInitialized(true);
    }
    public IpAddress(int octet0, int octet1, int octet2, int octet3)
    {
        this.setInitialized(false);
        this.setOctet0(octet0);
        this.setOctet1(octet1);
        this.setOctet2(octet2);
        this.setOctet3(octet3);
    }
};
