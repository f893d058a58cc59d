/*
 * Adapts a generic callback to RelayAllocation error handling. invoke casts the event to
 * FailureBase outside any try, so a wrong type throws ClassCastException to the caller.
 * dispatchError then forwards the error and discards any exception.
 */
package app.transport;

import app.network.Callback2;
import app.network.FailureBase;

class ErrorDispatcher extends Callback2
{
    final RelayAllocation ownerAllocation;
    final RelayAllocation targetAllocation;
    ErrorDispatcher(RelayAllocation ownerAllocation, RelayAllocation targetAllocation) {
        super();
        this.ownerAllocation = ownerAllocation;
        this.targetAllocation = targetAllocation;
    }

    @Override
    public void invoke(Object event)
    {
        FailureBase event2 = (FailureBase)event;
        this.dispatchError(event2);
    }

    public void dispatchError(FailureBase error) {
        try {
            this.targetAllocation.handleError(error);
        }
        catch (Exception e) { }
    }
}
