/*
 * Hands out external ports 1024 to 65535 and keeps the bindings that map them to internal
 * addresses. Static bindings claim a chosen port. Permissions reuse a binding that matches under
 * the NatType, or take the next free port and add a timed binding whose release listener removes
 * it. Lookups map an external port and destination back to an internal host and port. One lock
 * guards the list, the port table and the scan index.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.Holder;
import app.network.ListUtils;
import java.util.ArrayList;

public class PortAllocator
{
    private ArrayList bindings;
    private Object lock;

    /**
     * Creates a static binding on a chosen port. Returns false when the port is already taken; a
     * port outside 1024 to 65535 throws from the table index.
     */
    boolean addPortBinding(int externalPort, String internalAddress)
    {
        synchronized (this.lock)
        {
            try
            {
                boolean result = false;

                if (this.claimPort(externalPort))
                {
                    // Timeout zero and no release listener, unlike the bindings made by
                    // addPermission.
                    PortBinding binding = new PortBinding(0, null);
                    binding.setInternalAddress(new TransportAddress(internalAddress, externalPort));
                    binding.setExternalPort(externalPort);
                    binding.setStatic(true);
                    this.bindings.add(binding);
                    result = true;
                }
                return result;
            }
            finally
            {
            }
        }
    }

    void addPermission(ByteCounter externalPort, String internalAddress, int internalPort, String destinationAddress, int destinationPort) throws Exception
    {
        TransportAddress internal = new TransportAddress(internalAddress, internalPort);
        TransportAddress destination = new TransportAddress(destinationAddress, destinationPort);

        synchronized (this.lock)
        {
            try
            {
                // A binding that already matches under the NatType is reused and its port
                // reported; otherwise a new port is taken.
                if (!this.tryExistingBinding(externalPort, internal, destination))
                {
                    // Throws when no port is free, before any binding is added.
                    externalPort.setValue(this.nextAvailablePort());

                    // Dynamic binding with the current timeout and a listener that calls
                    // removeBinding on this allocator.
                    PortBinding binding = new PortBinding(this.getTimeout(), new PortBindingReleaseListener(this, this));
                    binding.setInternalAddress(internal);
                    binding.setExternalPort(externalPort.getValue());
                    binding.allowDestination(destination, this.getNatType());

                    this.bindings.add(binding);
                }
            }
            finally
            {
            }
        }
    }

    /// <summary>
    /// Looks up an external binding to an internal address.
    /// </summary>
    /// <param name="externalPort">The external port.</param>
    /// <param name="internalHost">The internal address.</param>
    /// <param name="internalPort">The internal port.</param>
    /// <param name="destinationHost">The destination address.</param>
    /// <param name="destinationPort">The destination port.</param>
    public boolean lookupBinding(int externalPort, Holder internalHost, ByteCounter internalPort, String destinationHost, int destinationPort)
    {
        TransportAddress destinationAddress = new TransportAddress(destinationHost, destinationPort);

        // Scans a copy without holding the lock. The first binding on this port that is static, or
        // that allows the destination under the NatType, wins.
        for (PortBinding binding : this.getBindings())
        {
            if (binding.getExternalPort() == externalPort)
            {
                if (binding.isStatic() ||
                         binding.isDestinationAllowed(destinationAddress, getNatType()))
                {
                    internalHost.setValue(binding.getInternalAddress().getHost());
                    internalPort.setValue(binding.getInternalAddress().getPort());
                    return true;
                }
            }
        }

        internalHost.setValue(null);
        internalPort.setValue(0);
        return false;
    }

    public PortBinding[] getBindings() {
        synchronized (this.lock)
        {
            try
            {
                return (PortBinding[])this.bindings.toArray(new PortBinding[0]);
            }
            finally
            {
            }
        }
    }

    private NatType natType;

    public NatType getNatType() {
        return this.natType;
    }
    
    private int timeout;

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Free-port table of 64512 slots. Slot i holds port i + 1024 while free and 0 once taken, so
     * slot 0 is port 1024 and slot 64511 is port 65535.
     */
    private int[] availablePorts;
    private int nextPortIndex = 0;

    /**
     * Writes the port back into its slot, which makes it free again for claimPort and
     * nextAvailablePort.
     */
    private void markPortUsed(int port){
        availablePorts[port - 1024] = port;
    }

    /// <summary>
    /// Frees an external port and removes its static binding.
    /// </summary>
    /// <param name="externalPort">The external port.</param>
    boolean releasePort(int externalPort)
    {
        synchronized (this.lock)
        {
            try
            {
                // mark port unused
                this.markPortUsed(externalPort);

                // The port is freed even when no static binding uses it. Only the first static
                // binding on that port is removed, and the result is true only when one was found
                // and removed.
                PortBinding found = null;
                for (int index = 0; index < ListUtils.size(this.bindings); index++)
                {
                    PortBinding binding = (PortBinding)this.bindings.get(index);
                    if (binding.isStatic() && binding.getExternalPort() == externalPort)
                    {
                        found = binding;
                        break;
                    }
                }

                return found != null && this.bindings.remove(found);
            }
            finally
            {
            }
        }
    }

    void removeBinding(PortBinding binding)
    {
        synchronized (this.lock)
        {
            try
            {
                this.bindings.remove(binding);
            }
            finally
            {
            }
        }
    }

    /**
     * Takes the port only if its slot is nonzero, then zeroes the slot. For example,
     * claimPort(5000) checks slot 3976, and a second call then returns false.
     */
    private boolean claimPort(int port)
    {
        boolean result = false;

        if (availablePorts[port - 1024] != 0)
        {
            availablePorts[port - 1024] = 0;
            result = true;
        }

        return result;
    }

    /**
     * Round-robin search: scans from nextPortIndex to the end, then wraps around from 0, and
     * nextPortIndex keeps the slot just taken. On a fresh table the first call returns 1024 from
     * slot 0; the next call skips the zeroed slot 0 and returns 1025.
     */
    private int nextAvailablePort() throws Exception
    {
        for (int index = this.nextPortIndex; index < ByteArrays.length(availablePorts); index++)
        {
            int port = availablePorts[index];
            if (port > 0)
            {
                // mark port used
                availablePorts[index] = 0;
                this.nextPortIndex = index;
                return port;
            }
        }

        for (int index = 0; index < this.nextPortIndex; index++)
        {
            int port = availablePorts[index];
            if (port > 0)
            {
                // mark port used
                availablePorts[index] = 0;
                this.nextPortIndex = index;
                return port;
            }
        }

        throw new Exception("All ports in use!");
    }

    private boolean tryExistingBinding(ByteCounter externalPort, TransportAddress internal, TransportAddress destiniation)
    {
        // Called under addPermission's lock, so it reads the live list. No match leaves 0 in the
        // holder.
        for (PortBinding binding : (ArrayList<PortBinding>) this.bindings)
        {
            if (binding.matches(internal, destiniation, this.getNatType()))
            {
                externalPort.setValue(binding.getExternalPort());
                return true;
            }
        }

        externalPort.setValue(0);
        return false;
    }

    private void setNatType(NatType value) {
        this.natType = value;
    }

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public PortAllocator(NatType natType)
    {
        this.bindings = new ArrayList();
        this.lock = new Object();
        this.availablePorts = new int[64512];

        this.setNatType(natType);

        // Default timeout. setTimeout changes it only for bindings created afterwards, since each
        // binding receives the value at creation.
        this.setTimeout(60000);

        // mark all ports free
        for (int port = 1024; port < 65536; port++)
        {
            availablePorts[port - 1024] = port;
        }
    }
};
