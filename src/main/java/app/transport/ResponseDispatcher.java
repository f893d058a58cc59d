/*
 * Adapts a generic callback to RelayAllocation.handleResponse. invoke casts the event to
 * MessageReceivedEvent, where a wrong type throws ClassCastException to the caller.
 * dispatchResponse then forwards it, catching and discarding any exception the handler raises.
 */
package app.transport;

import app.network.Callback2;
import app.network.MessageReceivedEvent;

class ResponseDispatcher extends Callback2
{
    final RelayAllocation ownerAllocation;
    final RelayAllocation targetAllocation;
    ResponseDispatcher(RelayAllocation ownerAllocation, RelayAllocation targetAllocation) {
        super();
        this.ownerAllocation = ownerAllocation;
        this.targetAllocation = targetAllocation;
    }

    @Override
    public void invoke(Object event)
    {
        MessageReceivedEvent event2 = (MessageReceivedEvent)event;
        this.dispatchResponse(event2);
    }

    public void dispatchResponse(MessageReceivedEvent response) {
        try {
            this.targetAllocation.handleResponse(response);
        }
        catch (Exception e) { }
    }
}
