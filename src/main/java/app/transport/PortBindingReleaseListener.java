/*
 * Callback that a PortAllocator gives each dynamic binding. Invoking it with a PortBinding casts
 * the event and asks the target allocator to drop that binding from its list, discarding any
 * exception from the removal.
 */
package app.transport;

import app.network.Callback2;

class PortBindingReleaseListener extends Callback2
{
    final PortAllocator ownerAllocator;
    final PortAllocator targetAllocator;
    PortBindingReleaseListener(PortAllocator ownerAllocator, PortAllocator targetAllocator) {
        super();
        this.ownerAllocator = ownerAllocator;
        this.targetAllocator = targetAllocator;
    }

    @Override
    public void invoke(Object event)
    {
        PortBinding event2 = (PortBinding)event;
        this.onBindingReleased(event2);
    }

    public void onBindingReleased(PortBinding binding) {
        try {
            this.targetAllocator.removeBinding(binding);
        }
        catch (Exception e) { }
    }
}
