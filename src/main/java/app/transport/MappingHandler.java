/*
 * Callback that passes each event, uncast, with its target binding to the static
 * PortBinding.handleEvent, and silently discards any exception that call throws.
 */
package app.transport;

import app.network.Callback2;

class MappingHandler extends Callback2
{
    final PortBinding ownerBinding;
    final PortBinding targetBinding;
    MappingHandler(PortBinding ownerBinding, PortBinding targetBinding) {
        super();
        this.ownerBinding = ownerBinding;
        this.targetBinding = targetBinding;
    }

    @Override
    public void invoke(Object event)
    {
        try {
            PortBinding.handleEvent(this.targetBinding, event);
        }
        catch (Exception e) { }
    }
}
