package app.transport;

import com.adobe.fre.FREContext;

import app.network.VoidDelegate;

/**
 * Dispatches the success event of an accept call.
 */
class AcceptCompleteHandler extends VoidDelegate {
    final AcceptFunction parent;
    final FREContext context;
    final String eventName;

    AcceptCompleteHandler(final AcceptFunction parent, final FREContext context, final String eventName) {
        this.parent = parent;
        this.context = context;
        this.eventName = eventName;
    }

    /**
     * Dispatches the success event with an empty level.
     */
    @Override
    public void invoke() {
        // Dispatches the success event named by the caller's second argument. The level is an
        // empty string.
        context.dispatchStatusEventAsync(this.eventName, "");
    }
}
