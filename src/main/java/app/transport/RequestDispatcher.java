/*
 * Adapts a generic callback to RelayAllocation.handleRequest. invoke casts the event to
 * ClosedEvent before any try, so a wrong type throws to the caller. Exceptions from handleRequest
 * itself are caught and dropped.
 */
package app.transport;

import app.network.Callback2;
import app.network.ClosedEvent;

class RequestDispatcher extends Callback2
{
    final RelayAllocation ownerAllocation;
    final RelayAllocation targetAllocation;
    RequestDispatcher(RelayAllocation ownerAllocation, RelayAllocation targetAllocation) {
        super();
        this.ownerAllocation = ownerAllocation;
        this.targetAllocation = targetAllocation;
    }

    @Override
    public void invoke(Object event)
    {
        ClosedEvent event2 = (ClosedEvent)event;
        this.dispatchRequest(event2);
    }

    public void dispatchRequest(ClosedEvent request) {
        try {
            this.targetAllocation.handleRequest(request);
        }
        catch (Exception e) { }
    }
}
